package lib.system.core;

/**
 * Told once when a fade ends.
 */
public interface FunctionalViewListenar
{
    public void onFadeEnd();
}
