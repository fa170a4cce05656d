/*
 * Accepts a URL when it ends with the expression.
 */
package model.urlconfig;

public class URLEndsWithConfig extends URLConfig {
	public URLEndsWithConfig(String expr) {
		super(expr);
	}

	@Override
	public boolean matchesExpression(String url) {
		return url.endsWith(expr);
	}
}
