package app.util;

/**
 * The error a ResultCallback is handed.
 */
public class ResultException extends Exception {
}
