// Stand-in for the JEI API's JeiPlugin (the game is not served here): only what the mod calls.
package mezz.jei.api;

public @interface JeiPlugin {
}
