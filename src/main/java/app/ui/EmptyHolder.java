package app.ui;

class EmptyHolder 
{
    // Intentionally empty

}
