package app.ui;

public class RunningAverage {

  private double accumulator;
  private int denominator;

  public RunningAverage() {
  }

  public void add(double v) {
    if (v < 0)
      return;

    accumulator = accumulator + v;
    ++denominator;
  }

  public double averageOr(double ifError) {
    // floating-point division by zero does not throw, so check explicitly
    if (denominator == 0)
      return ifError;
    try {
      return accumulator / denominator;
    } catch (Exception badDiv) {
      return ifError;
    }
  }
}
