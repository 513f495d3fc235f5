// Stand-in for Brigadier's CommandExceptionType (the game is not served here): a kind of command error.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {}
