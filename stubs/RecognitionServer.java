// Stand-in for the text-recognition web API that the jp.belsalor client calls (see shared/wire.md).
// It is not the real service: it answers the client's calls on 127.0.0.1 and hands the recognition
// itself to Debian's tesseract command. JDK only; start: java stubs/RecognitionServer.java PORT API_KEY
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class RecognitionServer {

  private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx");

  private static final Pattern JOB_PATH = Pattern.compile("^/scenery/jobs/(\\d+)(/words|/segment-graphs)?/?$");

  /** A request that the server refuses: the HTTP status and the message it answers. */
  static class Refusal extends Exception {
    final int mStatus;

    Refusal(int aStatus, String aMessage) {
      super(aMessage);
      mStatus = aStatus;
    }
  }

  /** What tesseract read from one image. */
  static class Ocr {
    final List<Object> mWords = new ArrayList<>();
    final List<Object> mGraphs = new ArrayList<>();
    final List<Object> mLines = new ArrayList<>();
  }

  static class Job {
    final String mId;
    volatile String mStatus = "queue";
    volatile String mQueueTime;
    volatile String mProcessStartTime;
    volatile String mProcessEndTime;
    volatile Ocr mResult;

    Job(String aId) {
      mId = aId;
    }
  }

  private final int mPort;
  private final String mApiKey;
  private final Map<String, Job> mJobs = new ConcurrentHashMap<>();
  private final AtomicInteger mJobCounter = new AtomicInteger();
  private final ExecutorService mWorker = Executors.newSingleThreadExecutor();

  RecognitionServer(int aPort, String aApiKey) {
    mPort = aPort;
    mApiKey = aApiKey;
  }

  public static void main(String[] aArgs) throws IOException {
    int tPort = Integer.parseInt(aArgs[0]);
    RecognitionServer tServer = new RecognitionServer(tPort, aArgs[1]);
    HttpServer tHttpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", tPort), 0);
    tHttpServer.createContext("/", tServer::handle);
    tHttpServer.setExecutor(Executors.newCachedThreadPool());
    tHttpServer.start();
    System.out.println("RecognitionServer listening on http://127.0.0.1:" + tPort);
    System.out.flush();
  }

  private void handle(HttpExchange aExchange) throws IOException {
    String tPath = aExchange.getRequestURI().getPath();
    boolean tLayout = tPath.matches("^/layout/?$");
    Map<String, Object> tResponse = new LinkedHashMap<>();
    int tStatus = 200;
    try {
      Map<String, String> tQuery = parseQuery(aExchange.getRequestURI().getRawQuery());
      if (!mApiKey.equals(tQuery.get("api-key"))) {
        throw new Refusal(403, "api-key is missing or not valid");
      }
      Matcher tJobMatcher = JOB_PATH.matcher(tPath);
      if (tPath.matches("^/line/(words|segment-graphs)/?$")) {
        BufferedImage tImage = readImage(aExchange, tQuery);
        int tWidth = tImage.getWidth();
        int tHeight = tImage.getHeight();
        if (tWidth < 8 || tHeight < 8 || tWidth * tHeight > 480 * 480) {
          throw new Refusal(400, "image size " + tWidth + "x" + tHeight
              + " is out of bounds: at least 8x8 and at most 230400 pixels");
        }
        if ("white".equals(tQuery.get("letter-color"))) {
          tImage = invert(tImage);
        }
        Ocr tOcr = recognize(tImage, 7, tQuery.get("characters"));
        if (tPath.contains("segment-graphs")) {
          tResponse.put("segment-graphs", counted("segment-graph", tOcr.mGraphs));
        } else {
          tResponse.put("words", counted("word", tOcr.mWords));
        }
      } else if (tPath.matches("^/scenery/?$") || tLayout) {
        BufferedImage tImage = readImage(aExchange, tQuery);
        int tWidth = tImage.getWidth();
        int tHeight = tImage.getHeight();
        if (tWidth < 200 || tWidth > 4096 || tHeight < 150 || tHeight > 3072) {
          throw new Refusal(400, "image size " + tWidth + "x" + tHeight
              + " is out of bounds: width 200..4096 and height 150..3072");
        }
        String tAnalysis = tQuery.getOrDefault("analysis", "normal");
        int tPsm;
        if ("normal".equals(tAnalysis)) {
          tPsm = 3;
        } else if ("deep".equals(tAnalysis)) {
          tPsm = 11;
        } else {
          throw new Refusal(400, "analysis " + tAnalysis + " is not known: normal or deep");
        }
        BufferedImage tGeometric = rotate(trim(tImage, tQuery), parseInt(tQuery, "image-rotation", 0));
        boolean tWhite = "white".equals(tQuery.get("letter-color"));
        BufferedImage tOcrImage = tWhite ? invert(tGeometric) : tGeometric;
        if (tLayout) {
          Ocr tOcr = recognize(tOcrImage, tPsm, null);
          List<Object> tLines = new ArrayList<>();
          for (Object tShape : tOcr.mLines) {
            tLines.add(lineLayout(tGeometric, tShape, tWhite));
          }
          tResponse.put("lines", counted("line", tLines));
        } else {
          tResponse.put("job", submit(tOcrImage, tPsm, tQuery.get("characters")));
        }
      } else if (tJobMatcher.matches()) {
        Job tJob = mJobs.get(tJobMatcher.group(1));
        if (tJob == null) {
          throw new Refusal(404, "job " + tJobMatcher.group(1) + " is not known");
        }
        String tPart = tJobMatcher.group(2);
        if (tPart == null) {
          tResponse.put("job", jobNode(tJob));
        } else if (!"success".equals(tJob.mStatus)) {
          throw new Refusal(409, "job " + tJob.mId + " has no result in status " + tJob.mStatus);
        } else if (tPart.equals("/words")) {
          int tMax = Math.min(parseInt(tQuery, "max-result", 5), 1000);
          List<Object> tWords = tJob.mResult.mWords;
          tWords = tWords.subList(0, Math.max(0, Math.min(tMax, tWords.size())));
          tResponse.put("words", counted("word", tWords));
        } else {
          tResponse.put("segment-graphs", counted("segment-graph", tJob.mResult.mGraphs));
        }
      } else {
        throw new Refusal(404, "no such resource: " + tPath);
      }
    } catch (Exception aCause) {
      boolean tRefused = aCause instanceof Refusal;
      tStatus = tRefused ? ((Refusal) aCause).mStatus : 500;
      tResponse.clear();
      tResponse.put("messages", Map.of("message", List.of(tRefused ? aCause.getMessage() : "recognition failed: " + aCause)));
      if (tLayout) {
        tResponse.put("lines", counted("line", List.of()));
      }
    }
    byte[] tBody = toJson(Map.of("response", tResponse)).getBytes(StandardCharsets.UTF_8);
    aExchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
    aExchange.sendResponseHeaders(tStatus, tBody.length);
    try (OutputStream tOut = aExchange.getResponseBody()) {
      tOut.write(tBody);
    }
  }

  private Map<String, Object> submit(BufferedImage aImage, int aPsm, String aCharacters) {
    Job tJob = new Job(String.valueOf(mJobCounter.incrementAndGet()));
    tJob.mQueueTime = now();
    mJobs.put(tJob.mId, tJob);
    mWorker.submit(() -> {
      tJob.mProcessStartTime = now();
      tJob.mStatus = "process";
      try {
        tJob.mResult = recognize(aImage, aPsm, aCharacters);
        tJob.mProcessEndTime = now();
        tJob.mStatus = "success";
      } catch (Exception aCause) {
        tJob.mProcessEndTime = now();
        tJob.mStatus = "failure";
      }
    });
    return jobNode(tJob);
  }

  private Map<String, Object> jobNode(Job aJob) {
    Map<String, Object> tNode = new LinkedHashMap<>();
    tNode.put("@id", aJob.mId);
    tNode.put("@result-url", "http://127.0.0.1:" + mPort + "/scenery/jobs/" + aJob.mId);
    tNode.put("@status", aJob.mStatus);
    tNode.put("@queue-time", aJob.mQueueTime);
    tNode.put("@process-start-time", aJob.mProcessStartTime);
    tNode.put("@process-end-time", aJob.mProcessEndTime);
    tNode.values().removeIf(aValue -> aValue == null);
    return tNode;
  }

  private static String now() {
    return OffsetDateTime.now().format(TIME_FORMAT);
  }

  private static BufferedImage readImage(HttpExchange aExchange, Map<String, String> aQuery) throws Refusal {
    BufferedImage tImage;
    try {
      String tImageUrl = aQuery.get("image-url");
      if (tImageUrl != null) {
        try (InputStream tIn = new URL(tImageUrl).openStream()) {
          tImage = ImageIO.read(tIn);
        }
      } else {
        tImage = ImageIO.read(new java.io.ByteArrayInputStream(aExchange.getRequestBody().readAllBytes()));
      }
    } catch (IOException aCause) {
      throw new Refusal(400, "image can't be read: " + aCause.getMessage());
    }
    if (tImage == null) {
      throw new Refusal(400, "image can't be decoded");
    }
    BufferedImage tRgb = new BufferedImage(tImage.getWidth(), tImage.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D tGraphics = tRgb.createGraphics();
    tGraphics.setColor(Color.WHITE);
    tGraphics.fillRect(0, 0, tRgb.getWidth(), tRgb.getHeight());
    tGraphics.drawImage(tImage, 0, 0, null);
    tGraphics.dispose();
    return tRgb;
  }

  private static BufferedImage trim(BufferedImage aImage, Map<String, String> aQuery) throws Refusal {
    if (!aQuery.containsKey("image-trim-x")) {
      return aImage;
    }
    int tX = parseInt(aQuery, "image-trim-x", 0);
    int tY = parseInt(aQuery, "image-trim-y", 0);
    int tWidth = parseInt(aQuery, "image-trim-width", 0);
    int tHeight = parseInt(aQuery, "image-trim-height", 0);
    if (tX < 0 || tY < 0 || tWidth <= 0 || tHeight <= 0
        || tX + tWidth > aImage.getWidth() || tY + tHeight > aImage.getHeight()) {
      throw new Refusal(400, "trim " + tX + "," + tY + "," + tWidth + "x" + tHeight + " lies outside the image");
    }
    return aImage.getSubimage(tX, tY, tWidth, tHeight);
  }

  /** Turns the image by aDegrees clockwise onto a white canvas that holds all of it. */
  private static BufferedImage rotate(BufferedImage aImage, int aDegrees) {
    if (aDegrees % 360 == 0) {
      return aImage;
    }
    double tRadians = Math.toRadians(aDegrees);
    double tSin = Math.abs(Math.sin(tRadians));
    double tCos = Math.abs(Math.cos(tRadians));
    int tWidth = (int) Math.round(aImage.getWidth() * tCos + aImage.getHeight() * tSin);
    int tHeight = (int) Math.round(aImage.getWidth() * tSin + aImage.getHeight() * tCos);
    BufferedImage tRotated = new BufferedImage(tWidth, tHeight, BufferedImage.TYPE_INT_RGB);
    Graphics2D tGraphics = tRotated.createGraphics();
    tGraphics.setColor(Color.WHITE);
    tGraphics.fillRect(0, 0, tWidth, tHeight);
    AffineTransform tTransform = new AffineTransform();
    tTransform.translate(tWidth / 2.0, tHeight / 2.0);
    tTransform.rotate(tRadians);
    tTransform.translate(-aImage.getWidth() / 2.0, -aImage.getHeight() / 2.0);
    tGraphics.drawImage(aImage, tTransform, null);
    tGraphics.dispose();
    return tRotated;
  }

  private static BufferedImage invert(BufferedImage aImage) {
    BufferedImage tInverted = new BufferedImage(aImage.getWidth(), aImage.getHeight(), BufferedImage.TYPE_INT_RGB);
    for (int tY = 0; tY < aImage.getHeight(); tY++) {
      for (int tX = 0; tX < aImage.getWidth(); tX++) {
        tInverted.setRGB(tX, tY, ~aImage.getRGB(tX, tY) & 0xFFFFFF);
      }
    }
    return tInverted;
  }

  /** Runs tesseract once: its TSV gives the words and lines, its box file the characters. */
  private static Ocr recognize(BufferedImage aImage, int aPsm, String aCharacters) throws IOException, InterruptedException {
    Path tDir = Files.createTempDirectory("ocr");
    try {
      Path tIn = tDir.resolve("in.png");
      ImageIO.write(aImage, "png", tIn.toFile());
      List<String> tCommand = new ArrayList<>(List.of("tesseract", tIn.toString(), tDir.resolve("out").toString(),
          "--psm", String.valueOf(aPsm)));
      if (aCharacters != null && !aCharacters.isEmpty()) {
        tCommand.addAll(List.of("-c", "tessedit_char_whitelist=" + aCharacters));
      }
      tCommand.addAll(List.of("tsv", "makebox"));
      ProcessBuilder tBuilder = new ProcessBuilder(tCommand).redirectErrorStream(true);
      tBuilder.environment().put("OMP_THREAD_LIMIT", "1");
      Process tProcess = tBuilder.start();
      String tOutput = new String(tProcess.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      if (tProcess.waitFor() != 0) {
        throw new IOException("tesseract failed: " + tOutput);
      }
      Ocr tOcr = new Ocr();
      List<String[]> tBoxes = new ArrayList<>();
      for (String tLine : Files.readAllLines(tDir.resolve("out.box"), StandardCharsets.UTF_8)) {
        String[] tFields = tLine.split(" ");
        if (tFields.length == 6 && !tFields[0].isEmpty()) {
          tBoxes.add(tFields);
        }
      }
      int tBoxIndex = 0;
      int tHeight = aImage.getHeight();
      List<String> tRows = Files.readAllLines(tDir.resolve("out.tsv"), StandardCharsets.UTF_8);
      for (String tRow : tRows.subList(1, tRows.size())) {
        String[] tFields = tRow.split("\t", -1);
        if (tFields.length < 12) {
          continue;
        }
        int tLeft = Integer.parseInt(tFields[6]);
        int tTop = Integer.parseInt(tFields[7]);
        Object tShape = polygon(tLeft, tTop, tLeft + Integer.parseInt(tFields[8]), tTop + Integer.parseInt(tFields[9]));
        String tText = tFields[11].trim();
        if (tFields[0].equals("4")) {
          tOcr.mLines.add(tShape);
        } else if (tFields[0].equals("5") && !tText.isEmpty()) {
          double tScore = Math.max(0, Math.min(1, Double.parseDouble(tFields[10]) / 100));
          Map<String, Object> tWord = new LinkedHashMap<>();
          tWord.put("@text", tText);
          tWord.put("@score", tScore);
          tWord.put("shape", tShape);
          tOcr.mWords.add(tWord);
          // The word's characters are the next boxes, in order, until they spell out its length.
          List<Object> tSegments = new ArrayList<>();
          List<Object> tLinks = new ArrayList<>();
          int tLength = 0;
          while (tLength < tText.length() && tBoxIndex < tBoxes.size()) {
            String[] tBox = tBoxes.get(tBoxIndex++);
            tLength += tBox[0].length();
            String tId = "s" + (tSegments.size() + 1);
            Map<String, Object> tSegment = new LinkedHashMap<>();
            tSegment.put("@id", tId);
            tSegment.put("shape", polygon(Integer.parseInt(tBox[1]), tHeight - Integer.parseInt(tBox[4]),
                Integer.parseInt(tBox[3]), tHeight - Integer.parseInt(tBox[2])));
            tSegment.put("candidate", List.of(Map.of("@text", tBox[0], "@score", tScore)));
            if (!tSegments.isEmpty()) {
              tLinks.add(Map.of("@from", "s" + tSegments.size(), "@to", tId));
            }
            tSegments.add(tSegment);
          }
          Map<String, Object> tGraph = new LinkedHashMap<>();
          tGraph.put("segment", tSegments);
          tGraph.put("link", tLinks);
          tOcr.mGraphs.add(tGraph);
        }
      }
      return tOcr;
    } finally {
      try (var tFiles = Files.list(tDir)) {
        tFiles.forEach(aFile -> aFile.toFile().delete());
      }
      Files.deleteIfExists(tDir);
    }
  }

  /** Foreground: mean colour of the box's pixels darker than its mean luminance; background: of the lighter. */
  @SuppressWarnings("unchecked")
  private static Map<String, Object> lineLayout(BufferedImage aImage, Object aShape, boolean aWhiteLetters) {
    List<Map<String, Object>> tPoints = (List<Map<String, Object>>) ((Map<String, Object>) aShape).get("point");
    int tLeft = Math.max(0, (Integer) tPoints.get(0).get("@x"));
    int tTop = Math.max(0, (Integer) tPoints.get(0).get("@y"));
    int tRight = Math.min(aImage.getWidth(), (Integer) tPoints.get(2).get("@x"));
    int tBottom = Math.min(aImage.getHeight(), (Integer) tPoints.get(2).get("@y"));
    double tSum = 0;
    int tCount = 0;
    for (int tY = tTop; tY < tBottom; tY++) {
      for (int tX = tLeft; tX < tRight; tX++) {
        tSum += luminance(aImage.getRGB(tX, tY));
        tCount++;
      }
    }
    double tMean = tCount == 0 ? 0 : tSum / tCount;
    long[] tDark = new long[4];
    long[] tLight = new long[4];
    for (int tY = tTop; tY < tBottom; tY++) {
      for (int tX = tLeft; tX < tRight; tX++) {
        int tRgb = aImage.getRGB(tX, tY);
        double tLuminance = luminance(tRgb);
        long[] tSet = tLuminance < tMean ? tDark : tLuminance > tMean ? tLight : null;
        if (tSet != null) {
          tSet[0] += (tRgb >> 16) & 0xFF;
          tSet[1] += (tRgb >> 8) & 0xFF;
          tSet[2] += tRgb & 0xFF;
          tSet[3]++;
        }
      }
    }
    Map<String, Object> tLine = new LinkedHashMap<>();
    tLine.put("shape", aShape);
    tLine.put("foreground-color", color(aWhiteLetters ? tLight : tDark));
    tLine.put("background-color", color(aWhiteLetters ? tDark : tLight));
    return tLine;
  }

  private static double luminance(int aRgb) {
    return 0.299 * ((aRgb >> 16) & 0xFF) + 0.587 * ((aRgb >> 8) & 0xFF) + 0.114 * (aRgb & 0xFF);
  }

  private static Map<String, Object> color(long[] aSums) {
    long tCount = Math.max(1, aSums[3]);
    Map<String, Object> tColor = new LinkedHashMap<>();
    tColor.put("@r", aSums[0] / tCount);
    tColor.put("@g", aSums[1] / tCount);
    tColor.put("@b", aSums[2] / tCount);
    return tColor;
  }

  private static Map<String, Object> polygon(int aLeft, int aTop, int aRight, int aBottom) {
    Map<String, Object> tPolygon = new LinkedHashMap<>();
    tPolygon.put("@count", 4);
    tPolygon.put("point", List.of(point(aLeft, aTop), point(aRight, aTop), point(aRight, aBottom), point(aLeft, aBottom)));
    return tPolygon;
  }

  private static Map<String, Object> point(int aX, int aY) {
    Map<String, Object> tPoint = new LinkedHashMap<>();
    tPoint.put("@x", aX);
    tPoint.put("@y", aY);
    return tPoint;
  }

  private static Map<String, Object> counted(String aName, List<?> aItems) {
    Map<String, Object> tNode = new LinkedHashMap<>();
    tNode.put("@count", aItems.size());
    tNode.put(aName, aItems);
    return tNode;
  }

  private static int parseInt(Map<String, String> aQuery, String aName, int aDefault) throws Refusal {
    String tValue = aQuery.get(aName);
    if (tValue == null) {
      return aDefault;
    }
    try {
      return Integer.parseInt(tValue);
    } catch (NumberFormatException aCause) {
      throw new Refusal(400, aName + " " + tValue + " is not a number");
    }
  }

  /** The first value of each name, decoded once. */
  private static Map<String, String> parseQuery(String aRawQuery) {
    Map<String, String> tQuery = new LinkedHashMap<>();
    if (aRawQuery == null) {
      return tQuery;
    }
    for (String tPair : aRawQuery.split("&")) {
      int tEquals = tPair.indexOf('=');
      String tName = URLDecoder.decode(tEquals < 0 ? tPair : tPair.substring(0, tEquals), StandardCharsets.UTF_8);
      String tValue = tEquals < 0 ? "" : URLDecoder.decode(tPair.substring(tEquals + 1), StandardCharsets.UTF_8);
      tQuery.putIfAbsent(tName, tValue);
    }
    return tQuery;
  }

  private static String toJson(Object aValue) {
    StringBuilder tBuilder = new StringBuilder();
    if (aValue instanceof Map) {
      tBuilder.append('{');
      String tSeparator = "";
      for (Map.Entry<?, ?> tEntry : ((Map<?, ?>) aValue).entrySet()) {
        tBuilder.append(tSeparator).append(toJson(tEntry.getKey())).append(':').append(toJson(tEntry.getValue()));
        tSeparator = ",";
      }
      tBuilder.append('}');
    } else if (aValue instanceof List) {
      tBuilder.append('[');
      String tSeparator = "";
      for (Object tItem : (List<?>) aValue) {
        tBuilder.append(tSeparator).append(toJson(tItem));
        tSeparator = ",";
      }
      tBuilder.append(']');
    } else if (aValue instanceof Number) {
      tBuilder.append(aValue);
    } else {
      tBuilder.append('"');
      for (char tChar : String.valueOf(aValue).toCharArray()) {
        if (tChar == '"' || tChar == '\\') {
          tBuilder.append('\\').append(tChar);
        } else if (tChar < 0x20) {
          tBuilder.append(String.format("\\u%04x", (int) tChar));
        } else {
          tBuilder.append(tChar);
        }
      }
      tBuilder.append('"');
    }
    return tBuilder.toString();
  }
}
