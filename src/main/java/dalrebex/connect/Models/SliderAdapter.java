package dalrebex.connect.Models;

/**
 * Declares no fields or methods, so instances carry no state.
 */
public class SliderAdapter
{
}
