// Stand-in for the ad service's ad request (the ad service is not rebuilt here).
package unnamed;

public class Fe {

    // the request's builder; a() builds
    public static class a {
        public Fe a() {
            return new Fe();
        }
    }
}
