#!/bin/sh
# Part of the Maven build (generate-sources): puts the classes of the AARs that Maven copied to
# target/aars on the class path (target/classes), makes R for the app and every library package
# and the resource APK with Debian's aapt, and the stand-in server's database, key and trust store.
set -e
t=target
rm -rf $t/aar $t/r && mkdir -p $t/aar $t/r $t/classes $t/test-classes/com/android/tools $t/www/quotesdb
packages=
libraries=
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  [ -d "$d/res" ] && libraries="$libraries -S $d/res"
done
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" -M src/main/AndroidManifest.xml \
  -S src/main/res $libraries -I /usr/share/android-framework-res/framework-res.apk -J $t/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
END
rm -f $t/www/quotesdb/morning_night_messages.db
sqlite3 $t/www/quotesdb/morning_night_messages.db < stubs/standin/quotes.sql
if [ ! -f $t/server.p12 ]; then
  keytool -genkeypair -keystore $t/server.p12 -storepass changeit -alias server -keyalg RSA -validity 3650 \
    -dname CN=downloads.example -ext SAN=dns:downloads.example,dns:quotes.example
  keytool -exportcert -keystore $t/server.p12 -storepass changeit -alias server -file $t/server.cer
  keytool -importcert -noprompt -keystore $t/trust.p12 -storepass changeit -alias server -file $t/server.cer
fi
