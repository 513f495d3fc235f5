package com.zalrenix.arkanum.client;

import com.zalrenix.arkanum.ClientConfig;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Anzeige mit und ohne Shader-Pack aus einer Hand.
 *
 * Ohne Shader gilt der Eyes-RenderType, bei laufendem Shader-Pack eine
 * Emissive-Variante.
 *
 * Keine harte Compile-Abhängigkeit: Iris wird per Reflektion angesprochen.
 * Eine fehlerhafte Reflektion sperrt sich selbst ab und rendert ohne Compat weiter.
 */
public final class ShaderCompat {

    private ShaderCompat() {}

    // ── Zwischenspeicher der RenderTypes je Textur ──
    private static final Map<ResourceLocation, RenderType> EYES = new HashMap<>();
    private static final Map<ResourceLocation, RenderType> EMISSIVE = new HashMap<>();

    /** Glühender Augen-Layer für Mobs: Emissive-Variante bei laufendem Shader. */
    public static RenderType glow(ResourceLocation texture) {
        if (shadersActive()) {
            // One RenderType per texture and variant is built once and reused on later calls.
            return EMISSIVE.computeIfAbsent(texture, RenderType::m_234338_);
        }
        return EYES.computeIfAbsent(texture, RenderType::m_110488_);
    }

    // ── Einstellung ───────────────────────────────────────────────────────

    private static String mode() {
        try {
            return ClientConfig.SHADER_COMPAT.get();
        } catch (Throwable t) {
            // Any Throwable, not only exceptions, falls back to automatic detection.
            return "auto"; // Config noch nicht geladen
        }
    }

    // ── Iris ──────────────────────────────────────────────────────────────

    private static Object api;
    private static Method inUse;
    private static Method shadowPass;
    private static boolean lookedUp;
    private static boolean broken;

    private static long lastCheck;
    private static boolean cached;

    private static void lookup() {
        if (lookedUp) return;
        // This is set before the attempt, so the lookup runs at most once even when it fails.
        lookedUp = true;
        try {
            Class<?> irisApi = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            api = irisApi.getMethod("getInstance").invoke(null);
            inUse = irisApi.getMethod("isShaderPackInUse");
            try {
                shadowPass = irisApi.getMethod("isRenderingShadowPass");
            } catch (Throwable ignored) {
                // The shadow-pass query is optional. Without it shadowPass() returns false, while
                // the shader check still works.
                shadowPass = null;
            }
        } catch (Throwable ignored) {
            // Any failure leaves api null, and shaders then count as inactive.
            api = null;
        }
    }

    /** Shader-Pack aktiv? Iris-Abfrage höchstens ~2× je Sekunde, sonst gepuffert. */
    public static boolean shadersActive() {
        String modeName = mode();
        if ("off".equalsIgnoreCase(modeName)) return false;
        if ("on".equalsIgnoreCase(modeName)) return true;
        long now = System.currentTimeMillis();
        // Results are reused for 500 ms. The "off" and "on" modes return before this and never
        // query Iris.
        if (now - lastCheck < 500L) return cached;
        lastCheck = now;
        lookup();
        if (api == null || broken) return (cached = false);
        try {
            cached = (boolean) inUse.invoke(api);
        } catch (Throwable t) {
            // A failed call marks Iris unusable for the rest of the session. Later checks return
            // false without retrying.
            broken = true;
            cached = false;
        }
        return cached;
    }

    /** Läuft gerade der Schattenpass des Shader-Packs? */
    public static boolean shadowPass() {
        if ("off".equalsIgnoreCase(mode())) return false;
        lookup();
        // This check is not rate-limited like shadersActive(), and it still queries Iris in "on"
        // mode.
        if (api == null || shadowPass == null || broken) return false;
        try {
            return (boolean) shadowPass.invoke(api);
        } catch (Throwable t) {
            broken = true;
            return false;
        }
    }

}
