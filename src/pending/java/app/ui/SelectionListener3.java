package app.ui;

public interface SelectionListener3 {

    void onChanged(Node2 root);

}
