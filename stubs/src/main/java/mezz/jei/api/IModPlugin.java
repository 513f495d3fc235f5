// Stand-in for the JEI API's IModPlugin (the game is not served here): only what the mod calls.
package mezz.jei.api;

public interface IModPlugin {
}
