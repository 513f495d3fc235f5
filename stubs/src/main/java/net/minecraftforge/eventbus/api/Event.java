// Stand-in for Forge's Event (the game is not served here): only what the mod calls.
package net.minecraftforge.eventbus.api;

public class Event {
    public enum Result { DENY, DEFAULT, ALLOW }
    @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME) @java.lang.annotation.Target(java.lang.annotation.ElementType.TYPE)
    public @interface HasResult {}
    private boolean canceled;
    private Result result = Result.DEFAULT;
    private EventPriority phase;
    public Event() {}
    public boolean isCancelable() { for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) if (c.isAnnotationPresent(Cancelable.class)) return true; return false; }
    public boolean isCanceled() { return canceled; }
    public void setCanceled(boolean cancel) { if (!isCancelable()) throw new UnsupportedOperationException("Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass().getCanonicalName()); canceled = cancel; }
    public boolean hasResult() { for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) if (c.isAnnotationPresent(HasResult.class)) return true; return false; }
    public Result getResult() { return result; }
    public void setResult(Result value) { result = value; }
    public EventPriority getPhase() { return phase; }
    /**
     * Accepts any value, unlike Forge, which rejects null or a phase that is not later than the
     * current one.
     */
    public void setPhase(EventPriority value) { phase = value; }
}
