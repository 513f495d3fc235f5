// Stand-in for Minecraft's ClickEvent (the game is not served here): only what the mod calls.
package net.minecraft.network.chat;

import java.util.Objects;

public class ClickEvent {
    private final Action action;
    private final String value;
    public ClickEvent(Action action, String value) { this.action = action; this.value = value; }
    public Action getAction() { return action; }
    public String getValue() { return value; }
    @Override public boolean equals(Object o) { return o instanceof ClickEvent c && action == c.action && Objects.equals(value, c.value); }
    @Override public int hashCode() { return Objects.hash(action, value); }
    @Override public String toString() { return "ClickEvent{action=" + action + ", value='" + value + "'}"; }

    public enum Action {
        /**
         * Unlike Minecraft, these constants carry no allowed-from-server flag, which there marks
         * OPEN_FILE as refused from servers.
         */
        OPEN_URL("open_url"), OPEN_FILE("open_file"), RUN_COMMAND("run_command"), SUGGEST_COMMAND("suggest_command"), CHANGE_PAGE("change_page"), COPY_TO_CLIPBOARD("copy_to_clipboard");
        private final String name;
        Action(String name) { this.name = name; }
        public String getName() { return name; }
        public static Action getByName(String name) { for (Action a : values()) if (a.name.equals(name)) return a; return null; }
    }
}
