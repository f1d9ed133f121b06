-- Stand-in data: the quotes database that the stand-in server serves (built by tools/build.sh).
CREATE TABLE morning_night_messages (ID INTEGER PRIMARY KEY, category TEXT, quote TEXT, author TEXT, favorited INTEGER DEFAULT 0);
INSERT INTO morning_night_messages (category, quote, author, favorited) VALUES
  ('morning', 'Every morning is a fresh start.', 'Anna Reed', 0),
  ('morning', 'Rise and shine, the day is yours.', 'Tom Hale', 0),
  ('night', 'Rest well, tomorrow waits for you.', 'Mia Stone', 0),
  ('night', 'The stars keep watch tonight.', NULL, 0),
  ('daily_life', 'Small steps every day add up.', 'Leo Park', 0),
  ('daily_life', 'Make time for the people you love.', 'Ivy Cole', 0);
