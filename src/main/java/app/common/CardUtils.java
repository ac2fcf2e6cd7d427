package app.common;

/**
 * Base of result types such as app.work.Failure; each says what it is through toString().
 */
public abstract class CardUtils {
}
