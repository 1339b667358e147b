/*
 * Builds the query string for an HTTP line recognition call. The request's append writes api-key,
 * api-format=json, characters and words onto a UriBuilder. It then hands the builder to its hint,
 * whose append adds letter-direction, letter-color and letter-segmentation. The constructor takes
 * an HttpLineRecognitionHint, so the cast in append always finds a WebResourceAppendable.
 */
package jp.belsalor.client;

import javax.ws.rs.core.UriBuilder;

import jp.belsalor.AbstractLineRecognitionRequest;
import jp.belsalor.LineRecognitionRequest;

public class HttpLineRecognitionRequest<_LineImage> extends AbstractLineRecognitionRequest<_LineImage>
		implements WebResourceAppendable {

	public static class HttpLineRecognitionHint extends AbstractLineRecognitionHint
			implements WebResourceAppendable {

		public HttpLineRecognitionHint(LetterDirection aLetterDirection, LetterColor aLetterColor,
				boolean aLetterSegmentation) {
			super(aLetterDirection, aLetterColor, aLetterSegmentation);
		}

		@Override
		public UriBuilder append(UriBuilder aBuilder) {
			// A null direction or color adds no parameter. An enum constant with no text mapping
			// throws HttpRequestException instead of sending an unmapped value.
			LineRecognitionRequest.LineRecognitionHint.LetterDirection tLetterDirection = getLetterDirection();
			if (tLetterDirection != null) {
				String tLetterDirectionText;
				switch (tLetterDirection) {
				case Unknown:
					tLetterDirectionText = "unknown";
					break;
				case LeftToRight:
					tLetterDirectionText = "left-to-right";
					break;
				case RightToLeft:
					tLetterDirectionText = "right-to-left";
					break;
				case TopToBottom:
					tLetterDirectionText = "top-to-bottom";
					break;
				default:
					throw new HttpRequestException("文字の並び(=letter-direction)に指定された値(=" + tLetterDirection + ")が不正です。");
				}
				aBuilder = aBuilder.queryParam("letter-direction", tLetterDirectionText);
			}
			LineRecognitionRequest.LineRecognitionHint.LetterColor tLetterColor = getLetterColor();
			if (tLetterColor != null) {
				String tLetterColorText;
				switch (tLetterColor) {
				case Unknown:
					tLetterColorText = "unknown";
					break;
				case Black:
					tLetterColorText = "black";
					break;
				case White:
					tLetterColorText = "white";
					break;
				default:
					throw new HttpRequestException("文字の色(=letter-color)に指定された値(=" + tLetterColor + ")が不正です。");
				}
				aBuilder = aBuilder.queryParam("letter-color", tLetterColorText);
			}

			// Unlike direction and color, letter-segmentation is written on every call, as "true"
			// or "false".
			aBuilder.queryParam("letter-segmentation",
					isLetterSegmentation() ? "true" : "false");

			return aBuilder;
		}
	}

	public HttpLineRecognitionRequest(String aApiKey, String aCharacters, String aWords,
			_LineImage aLineImage, HttpLineRecognitionHint aRecognitionHint, int aTimeoutMillis) {
		super(aApiKey, aCharacters, aWords, aLineImage, aTimeoutMillis, aRecognitionHint);
	}

	@Override
	public UriBuilder append(UriBuilder aBuilder) {
		// Parameter order is api-key, api-format, characters and words, followed by any hint
		// parameters.
		aBuilder.queryParam("api-key", getApiKey());
		aBuilder.queryParam("api-format", "json");
		aBuilder.queryParam("characters", getCharacters());
		aBuilder.queryParam("words", getWords());

		// A null hint is skipped, so the query then carries no letter-direction, letter-color or
		// letter-segmentation.
		WebResourceAppendable tRecognitionHint = (WebResourceAppendable) getRecognitionHint();
		if (tRecognitionHint != null) {
			aBuilder = tRecognitionHint.append(aBuilder);
		}

		return aBuilder;
	}

}
