/*
 * Base options filter that rejects every annotation; subclasses override accepts.
 */
package app.ui;

public class NodeFilter {

  public boolean accepts (Annotation action) {

    return false;

  }

}
