// Stand-in for the JEI API's IJeiHelpers (the game is not served here): only what the mod calls.
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
