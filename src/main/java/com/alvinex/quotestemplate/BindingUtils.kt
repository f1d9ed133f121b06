/*
 * Data-binding adapter for the "image" layout attribute: Glide loads a picture named after the
 * lowercased category into the ImageView, with a placeholder shown meanwhile.
 */
package com.alvinex.quotestemplate

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import java.util.Locale

@BindingAdapter("image")
fun loadImage(view: ImageView, category: String){
    Glide.with(view)
        .load("https://quotes.example/quotes_images/morning_night_messages/${category.lowercase(Locale.getDefault())}.jpg")
        .placeholder(R.drawable.placeholder) //shown while the image loads
        .into( view )
}
