package app.ui;

class ConstructorMarker2 
{
    // Intentionally empty

}
