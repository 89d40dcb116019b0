/**
 * Gets each command chosen on a Screen; Screen calls it under this handler's lock.
 */
public interface CommandHandler
{
  void onCommand(MenuCommand command, Screen screen);
}
