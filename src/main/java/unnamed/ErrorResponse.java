package unnamed;

/** A whole-body response that may carry the server's error code and message. */
public class ErrorResponse extends BaseResponse {
}
