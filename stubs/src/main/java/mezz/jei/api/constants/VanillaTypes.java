// Stand-in for the JEI API's VanillaTypes (the game is not served here): only what the mod calls.
package mezz.jei.api.constants;

public class VanillaTypes {
}
