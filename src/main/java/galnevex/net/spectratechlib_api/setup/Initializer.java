package galnevex.net.spectratechlib_api.setup;

/**
 * The type Initializer.
 */
public class Initializer {
    /**
     * Instantiates a new Initializer.
     */
    public Initializer() {
        // initialize has an empty body, so construction does nothing else.
        initialize();
    }

    private void initialize(){
    }
}
