package app.ui;

// Marker parameter type for the package-level constructor of TreeSelectionHandler7
class AccessTag4 {
    
}
