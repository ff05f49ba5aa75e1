package unnamed;

import java.io.IOException;

/** The server's data is not what the model expects. */
public class InvalidDataException extends IOException {
    /**
     * Being an IOException, it is caught wherever I/O failures are handled.
     */
    public InvalidDataException(String message) {
        super(message);
    }
}
