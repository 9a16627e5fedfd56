// Stand-in for the host: an error while parsing or running a command.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        if (input == null || cursor < 0) {
            return message;
        }
        int end = Math.min(cursor, input.length());
        // Shows all input before the cursor, whereas Brigadier shows only the last ten characters
        // after "...".
        return message + " at position " + cursor + ": " + input.substring(0, end) + "<--[HERE]";
    }
}
