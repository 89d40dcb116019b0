// The area of the screen that changed since the screen last repainted; empty while width is 0.
public class RepaintRegion
{
  int x;
  int y;
  int width;
  int height;

  public void add(int x, int y, int width, int height)
  {
    if (this.width > 0) {
      // Grows to the box around both. Example: (0,0,10,10) plus (20,5,5,5) gives (0,0,25,10).
      int right = Math.max(this.x + this.width, x + width);
      int bottom = Math.max(this.y + this.height, y + height);
      x = Math.min(this.x, x);
      y = Math.min(this.y, y);
      width = right - x;
      height = bottom - y;
    }
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }
}
