// Stand-in for the JEI API's IGuiHelper (the game is not served here): only what the mod calls.
package mezz.jei.api.helpers;

public class IGuiHelper {
}
