package app.ui;

/** What an item's impact rating is caused by. */
public interface RatingSubject {
}
