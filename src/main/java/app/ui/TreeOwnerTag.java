package app.ui;

/** Tag type selecting the package-private constructor of {@link SearchWindowCloseListener}. */
class TreeOwnerTag {
}
