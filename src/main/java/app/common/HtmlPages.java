package app.common;

/**
 * Turns an article's HTML body into a whole page for a WebView: fitted to the screen width, with
 * images no wider than the page.
 */
public class HtmlPages {

    public static String wrapInDocument(String body) {
        return "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=no\">"
                + "<style>img,video{max-width:100%;height:auto}body{word-wrap:break-word}</style>"
                + "</head><body>" + (body == null ? "" : body) + "</body></html>";
    }
}
