// Stand-in for the JEI API's IRecipeCategoryRegistration (the game is not served here): only what the mod calls.
package mezz.jei.api.registration;

public class IRecipeCategoryRegistration {
}
