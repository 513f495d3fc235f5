// Stand-in for Minecraft's MobEffects (the game is not served here): only what the mod calls.
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect f_19597_ = effect(MobEffectCategory.HARMFUL);
    public static final MobEffect f_19600_ = effect(MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19603_ = effect(MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19604_ = effect(MobEffectCategory.HARMFUL);
    public static final MobEffect f_19605_ = effect(MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19606_ = effect(MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19607_ = effect(MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19609_ = effect(MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19610_ = effect(MobEffectCategory.HARMFUL);
    public static final MobEffect f_19611_ = effect(MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19612_ = effect(MobEffectCategory.HARMFUL);
    public static final MobEffect f_19613_ = effect(MobEffectCategory.HARMFUL);
    public static final MobEffect f_19615_ = effect(MobEffectCategory.HARMFUL);
    public static final MobEffect f_19617_ = effect(MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_19620_ = effect(MobEffectCategory.HARMFUL);
    public static final MobEffect f_19591_ = effect(MobEffectCategory.BENEFICIAL);
    public static final MobEffect f_216964_ = effect(MobEffectCategory.HARMFUL);

    /**
     * Color 0 for every effect here, unlike Minecraft, where each effect has its own color.
     */
    private static MobEffect effect(MobEffectCategory category) { return new MobEffect(category, 0); }
}
