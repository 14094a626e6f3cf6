package app.ui;

public class NodeFilter {

  public boolean accepts (Pairing action) {

    return false;

  }

}
