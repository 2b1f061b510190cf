package app.core.lib.banner;

/**
 * One page of an image banner: its image's address and its title.
 */
public class BannerItem {
    public String imageUrl;
    public String title;
}
