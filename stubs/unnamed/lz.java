package unnamed;

/**
 * STAND-IN for Facebook login's callback (Facebook SDK, a sign-in service not rebuilt here).
 */
public interface lz<T>
{
    /** Cancelled. */
    void a();

    /** Succeeded. */
    void b(T result);

    void c(nz error);
}
