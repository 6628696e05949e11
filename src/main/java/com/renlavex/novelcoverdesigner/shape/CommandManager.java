/*
 * Keeps a history of commands, with undo, redo and clearing it.
 */
package com.renlavex.novelcoverdesigner.shape;

public interface CommandManager {

    void doCommand(Command command);

    boolean undoCommand();

    boolean redoCommand();
    
    void clearAllCommand();
}
