package unnamed;

import java.io.IOException;

/** The server's data could not be parsed. */
public class MalformedDataException extends IOException {
    public MalformedDataException(String message) {
        super(message);
    }
}
