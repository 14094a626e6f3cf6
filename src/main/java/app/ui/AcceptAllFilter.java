/*
 * Node filter whose accepts answers true for every annotation, including null, unlike its
 * NodeFilter base.
 */
package app.ui;

class AcceptAllFilter extends NodeFilter {

  private  AcceptAllFilter () {

    // Initialize filter
    super();
    return;

  }


  AcceptAllFilter (PlaceholderC access) {

    this();

  }


  public boolean accepts (Annotation action) {

    return true;

  }

}
