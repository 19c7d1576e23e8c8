package mideren.example.webgo;

public final class R {
    public static final class xml {
        public static final int fileprovider_path = 2131689472;
    }
}
