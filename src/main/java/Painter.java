// What an item is painted on: the Screen at the root of its containers.
public interface Painter
{
}
