/*
 * Collects the strings shared by the HTTP clients: query parameter names with their allowed and
 * default values, request header names, and the field names and status values found in the
 * service's responses.
 */
package jp.belsalor.client;

public interface HttpConstants {

  /**
   * Keys appended to request URIs; the line-layout analyzer's buildUri adds api-format with the
   * JSON value.
   */
  public interface QueryParameter {

    public interface Name {
      String API_KEY = "api-key";
      String API_FORMAT = "api-format";
      String API_CALLBACK = "api-callback";
      String IMAGE_URL = "image-url";
      String IMAGE_TRIM_X = "image-trim-x";
      String IMAGE_TRIM_Y = "image-trim-y";
      String IMAGE_TRIM_WIDTH = "image-trim-width";
      String IMAGE_TRIM_HEIGHT = "image-trim-height";
      String IMAGE_ROTATION = "image-rotation";
      String LETTER_COLOR = "letter-color";
      String LETTER_DIRECTION = "letter-direction";
      String LETTER_SEGMENTATION = "letter-segmentation";
      String DICTIONARY = "dictionary";
      String CHARACTERS = "characters";
      String WORDS = "words";
      String ANALYSIS = "analysis";
      String JOB_ID = "job-id";
      String MAX_RESULT = "max-result";

    }

    public interface Value {
      String API_FORMAT_XML = "xml";
      String API_FORMAT_JSON = "json";
      String API_FORMAT_JSONP = "jsonp";
      /**
       * The default format is XML, so a client that parses JSON has to send api-format=json, as
       * buildUri does.
       */
      String API_FORMAT_DEFAULT = API_FORMAT_XML;
      String API_CALLBACK_DEFAULT = "callback";

      String LETTER_COLOR_WHITE = "white";
      String LETTER_COLOR_BLACK = "black";
      String LETTER_COLOR_UNKNOWN = "unknown";
      /**
       * Each default aliases one of the values listed just above it instead of adding a new
       * string.
       */
      String LETTER_COLOR_DEFAULT = LETTER_COLOR_UNKNOWN;

      String LETTER_DIRECTION_UNKNOWN = "unknown";
      String LETTER_DIRECTION_LEFT_TO_RIGHT = "left-to-right";
      String LETTER_DIRECTION_RIGHT_TO_LEFT = "right-to-left";
      String LETTER_DIRECTION_TOP_TO_BOTTOM = "top-to-bottom";
      String LETTER_DIRECTION_DEFAULT = LETTER_DIRECTION_UNKNOWN;

      String LETTER_SEGMENTATION_TRUE = "true";
      String LETTER_SEGMENTATION_FALSE = "false";
      String LETTER_SEGMENTATION_DEFAULT = LETTER_SEGMENTATION_TRUE;

      String WORDS_DEFAULT = "default";

      String ANALYSIS_NORMAL = "normal";
      String ANALYSIS_DEEP = "deep";
      String ANALYSIS_DEFAULT = ANALYSIS_NORMAL;

      /**
       * Max-result values are kept as strings for use as query values: 5 by default and 1000 as
       * the limit.
       */
      String MAX_RESULT_DEFAULT = "5";
      String MAX_RESULT_LIMIT = "1000";

    }

  }

  public interface HeaderParameter {

    /**
     * Header names used with setHeader; readJson sets Accept to application/json on every request.
     */
    public interface Name {
      String CONTENT_TYPE = "Content-Type";
      String ACCEPT = "Accept";
    }

  }

  public interface Response {

    /**
     * Several names share one string, such as WORDS_COUNT, SEGMENT_GRAPH_COUNT, POLYGON_COUNT and
     * SHAPE_COUNT all being "count", and JOB_ID and SEGMENT_ID both "id", so a key's meaning
     * depends on the object it appears in.
     */
    public interface Name {
      String RESPONSE = "response";
      String JOB = "job";
      String JOBS = "jobs";
      String JOB_ID = "id";
      String JOB_STATUS = "status";
      String JOB_RESULT_URL = "result-url";
      String JOB_QUEUE_TIME = "queue-time";
      String JOB_PROCESS_START_TIME = "process-start-time";
      String JOB_PROCESS_END_TIME = "process-end-time";

      String LINE_LAYOUT_LINES = "lines";
      String LINE_LAYOUT_COUNT = "count";
      String LINE_LAYOUT_LINE = "line";
      String LINE_LAYOUT_FORGROUND_COLOR = "foreground-color";
      String LINE_LAYOUT_BACKGROUND_COLOR = "background-color";
      String LINE_LAYOUT_COLOR_RGB_RED = "r";
      String LINE_LAYOUT_COLOR_RGB_GREEN = "g";
      String LINE_LAYOUT_COLOR_RGB_BLUE = "b";

      // Line認識
      String MESSAGES = "messages";
      String MESSAGE = "message";
      String WORDS = "words";
      String WORDS_COUNT = "count";
      String WORD = "word";
      String WORD_SHAPE = "shape";
      String WORD_TEXT = "text";
      String WORD_SCORE = "score";
      String WORD_CATEGORY = "category";
      String SEGMENT = "segment";
      String SEGMENT_ID = "id";
      String SEGMENT_SHAPE = "shape";
      String SEGMENT_GRAPH = "segment-graph";
      String SEGMENT_GRAPHS = "segment-graphs";
      String SEGMENT_GRAPH_COUNT = "count";
      String LINK = "link";
      String LINK_FROM = "from";
      String LINK_TO = "to";
      String CANDIDATE = "candidate";
      String CANDIDATE_TEXT = "text";
      String CANDIDATE_SCORE = "score";
      String POINT = "point";
      String POINT_X = "x";
      String POINT_Y = "y";
      String POLYGON = "polygon";
      String POLYGON_COUNT = "count";
      String SHAPE = "shape";
      String SHAPE_COUNT = "count";

      String IMAGE = "image";
      String IMAGE_CONTENT_TYPE = "content-type";
      String IMAGE_WIDTH = "width";
      String IMAGE_HEIGHT = "height";
      String IMAGE_URL = "url";
    }

    public interface Value {

      /**
       * Lower-case status strings, spelled like the constants of SceneryRecognitionJob.Status
       * except for case.
       */
      String JOB_STATUS_QUEUE = "queue";
      String JOB_STATUS_PROCESS = "process";
      String JOB_STATUS_SUCCESS = "success";
      String JOB_STATUS_FAILURE = "failure";
    }

  }

}
