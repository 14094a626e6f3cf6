package app.ui;

// Marker type for the package-level OffsetList constructor
class OffsetListAccess {}
