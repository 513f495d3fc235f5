package com.zalrenix.arkanum.entity;

/**
 * واجهة مشتركة للزعماء ذوي الرسوم المتحركة.
 */
public interface BossAnimated {

    // معرّفات الرسوم المتحركة
    int NONE = 0;
    /**
     * Each id needs a case in length(). Without one, the length is 0 and animProgress returns -1
     * for any positive age.
     */
    int CAST = 1;
    int SUMMON = 2;
    int SLAM = 3;
    int ROAR = 4;
    int INTRO = 5;
    int BEAM = 6;
    int SLASH = 7;

    /** مدّة كل رسم متحرك. */
    static int length(int id) {
        switch (id) {
            case CAST: return 14;
            case SUMMON: return 26;
            case SLAM: return 18;
            case ROAR: return 34;
            case INTRO: return 50;
            case BEAM: return 50;
            case SLASH: return 12;
            default: return 0;
        }
    }

    int bossAnim();
    void playAnim(int id);
    int bossPhase();
    /** لون هوية الزعيم. */
    int bossColor();

    /** تقدم الرسم المتحرك 0..1 عند pt، أو -1 إن لم يكن نشطًا. */
    default float animProgress(float pt) {
        int id = bossAnim();
        if (id == NONE) return -1;
        float age = bossAnimAge(pt);
        // Example: SLAM at age 9 gives 9/18 = 0.5. Past 18 it returns -1, and a negative age is
        // clamped to 0.
        float p = age / length(id);
        return p > 1 ? -1 : Math.max(0, p);
    }

    /** عمر الرسم المتحرك الحالي. */
    float bossAnimAge(float pt);
}
