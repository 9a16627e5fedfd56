// Stand-in for the host: registers command trees and parses/runs input against them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        // Drops a leading slash before parsing, whereas Brigadier's execute parses the input
        // exactly as given.
        String command = stripSlash(input);
        StringReader reader = new StringReader(command);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (true) {
            node = matchChild(node, reader, arguments, source);
            if (!reader.canRead()) {
                break;
            }
            reader.skip(); // the single space between words
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", command, command.length());
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /**
     * Takes the raw input and a source, whereas Brigadier's method takes the ParseResults of an
     * earlier parse.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        String command = stripSlash(input);
        int offset = input.length() - command.length();
        int lastWordStart = command.lastIndexOf(' ') + 1;
        StringReader reader = new StringReader(command);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        try {
            while (reader.getCursor() < lastWordStart) {
                node = matchChild(node, reader, arguments, source);
                if (reader.canRead()) {
                    reader.skip();
                }
            }
        } catch (CommandSyntaxException e) {
            return CompletableFuture.completedFuture(new Suggestions(List.of()));
        }
        if (reader.getCursor() != lastWordStart) {
            return CompletableFuture.completedFuture(new Suggestions(List.of()));
        }

        SuggestionsBuilder result = new SuggestionsBuilder(input, offset + lastWordStart);
        CommandContext<S> context = new CommandContext<>(source, arguments);
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            if (child instanceof LiteralCommandNode) {
                result.suggest(child.getName());
            } else if (child instanceof ArgumentCommandNode<S, ?> argument
                    && argument.getCustomSuggestions() != null) {
                try {
                    SuggestionsBuilder builder = new SuggestionsBuilder(input, offset + lastWordStart);
                    // join waits for each provider in turn, whereas Brigadier combines the
                    // providers' futures and returns without waiting.
                    Suggestions found = argument.getCustomSuggestions().getSuggestions(context, builder).join();
                    for (String text : found.getList()) {
                        result.suggest(text);
                    }
                } catch (CommandSyntaxException e) {
                    // a failing provider contributes nothing
                }
            }
        }
        return result.buildFuture();
    }

    private static String stripSlash(String input) {
        return input.startsWith("/") ? input.substring(1) : input;
    }

    // Matches the word at the cursor against the node's children that the source may use, and moves
    // the cursor past it.
    private CommandNode<S> matchChild(CommandNode<S> node, StringReader reader, Map<String, Object> arguments,
            S source) throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        reader.setCursor(start);
        List<CommandNode<S>> usable = node.getChildren().stream().filter(child -> child.canUse(source)).toList();

        for (CommandNode<S> child : usable) {
            if (child instanceof LiteralCommandNode && child.getName().equals(word)) {
                reader.setCursor(start + word.length());
                return child;
            }
        }

        CommandSyntaxException failure = null;
        for (CommandNode<S> child : usable) {
            if (!(child instanceof ArgumentCommandNode<S, ?> argument)) {
                continue;
            }
            StringReader attempt = new StringReader(reader.getString());
            attempt.setCursor(start);
            try {
                Object value = argument.getType().parse(attempt);
                if (!attempt.canRead() || attempt.peek() == ' ') {
                    arguments.put(argument.getName(), value);
                    reader.setCursor(attempt.getCursor());
                    return argument;
                }
            } catch (CommandSyntaxException e) {
                if (failure == null) {
                    failure = e;
                }
            }
        }

        if (failure != null) {
            throw failure;
        }
        String message = node == root ? "Unknown command" : "Incorrect argument for command";
        throw new CommandSyntaxException(message, reader.getString(), start);
    }
}
