package unnamed;

/**
 * Builds a page's URL: the site's address for a language, then the page's path.
 */
public class UrlBuilder
{
    private final String siteUrl;

    /** @param siteUrl the site's address, with %1$s where the language goes */
    public UrlBuilder(String siteUrl)
    {
        this.siteUrl = siteUrl;
    }

    public String buildUrl(String language, String urlWithoutDomain)
    {
        if (urlWithoutDomain == null)
        {
            return null;
        }
        return String.format(siteUrl, language) + urlWithoutDomain;
    }
}
