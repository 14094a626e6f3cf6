package app.ui;

class AcceptAllFilter extends NodeFilter {

  private  AcceptAllFilter () {

    // Initialize filter
    super();
    return;

  }


  AcceptAllFilter (FilterAccess access) {

    this();

  }


  public boolean accepts (Annotation action) {

    return true;

  }

}
