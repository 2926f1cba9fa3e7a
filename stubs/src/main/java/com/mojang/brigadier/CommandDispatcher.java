// Stand-in for Brigadier (not the real library): holds the command tree, parses and runs a typed
// line, and computes completions for a partial one.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = parse(root, new StringReader(input), arguments);
        if (node == root || node.getCommand() == null)
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** Walks the children until the line is used up; the deepest error seen is reported. */
    private CommandNode<S> parse(CommandNode<S> node, StringReader reader, Map<String, Object> arguments)
            throws CommandSyntaxException {
        if (!reader.canRead()) return node;
        if (node != root) {
            if (reader.peek() != ' ')
                throw new CommandSyntaxException("Trailing data after argument at position "
                        + reader.getCursor() + ": " + reader.getRemaining());
            reader.skip();
        }
        CommandSyntaxException error = null;
        int start = reader.getCursor();
        for (CommandNode<S> child : node.getChildren()) {
            Map<String, Object> childArguments = new HashMap<>(arguments);
            try {
                if (!child.parse(reader, childArguments)) continue;
                CommandNode<S> result = parse(child, reader, childArguments);
                arguments.putAll(childArguments);
                return result;
            } catch (CommandSyntaxException e) {
                error = e;
                reader.setCursor(start);
            }
        }
        if (error != null) throw error;
        throw new CommandSyntaxException("Unknown or incomplete command: " + reader.getString());
    }

    /**
     * Follows the words that are complete (a space after them), then asks each child of the node
     * reached for completions of the word being typed.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source)
            throws CommandSyntaxException {
        CommandNode<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        StringReader reader = new StringReader(input);
        descend:
        while (true) {
            int start = reader.getCursor();
            for (CommandNode<S> child : node.getChildren()) {
                try {
                    if (child.parse(reader, arguments) && reader.canRead() && reader.peek() == ' ') {
                        reader.skip();
                        node = child;
                        continue descend;
                    }
                } catch (CommandSyntaxException ignored) {
                }
                reader.setCursor(start);
            }
            break;
        }
        int start = reader.getCursor();
        List<String> result = new ArrayList<>();
        CommandContext<S> context = new CommandContext<>(source, arguments);
        for (CommandNode<S> child : node.getChildren()) {
            SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
            if (child.isLiteral()) {
                if (child.getName().startsWith(builder.getRemainingLowerCase())) result.add(child.getName());
            } else if (child.getCustomSuggestions() != null) {
                result.addAll(child.getCustomSuggestions().getSuggestions(context, builder).join().getList());
            }
        }
        // Results stay in the order of the children and the providers, with no duplicates removed.
        // Brigadier instead merges them with Suggestions.merge, which drops duplicates and sorts
        // them without regard to case.
        return CompletableFuture.completedFuture(new Suggestions(result));
    }
}
