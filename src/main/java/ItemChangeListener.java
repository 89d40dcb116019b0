/**
 * Callback for an Item whose value changed, given that item.
 */
public interface ItemChangeListener
{
  void onUpdate(Item item);
}
