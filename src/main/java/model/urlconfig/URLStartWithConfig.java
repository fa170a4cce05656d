/*
 * Accepts a URL when it begins with the expression.
 */
package model.urlconfig;

public class URLStartWithConfig extends URLConfig {
	public URLStartWithConfig(String expr) {
		super(expr);
	}

	@Override
	public boolean matchesExpression(String url) {
		return url.startsWith(expr);
	}
}
