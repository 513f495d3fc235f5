// Stand-in for the JEI API's IModIngredientRegistration (the game is not served here): only what the mod calls.
package mezz.jei.api.registration;

public class IModIngredientRegistration {
}
