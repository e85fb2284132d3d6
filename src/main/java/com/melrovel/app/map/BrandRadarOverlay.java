/*
 * Paints a radar-style layer over an osmdroid map: a faint full-view tint with horizontal
 * scanlines, a pulsing zone circle, dashed trails, a sweep and ring at the own location, rings at
 * reported prey positions, an edge vignette and an intro fade. Callers set the public fields
 * (colours, data, flags, clockMs, intro), and draw reads them on each pass. While motionEnabled is
 * true, the time-based shapes are computed from clockMs. The paints, point, geo and paths are
 * scratch objects shared by every step of a draw, so each step sets colour, alpha and width before
 * it uses a paint. Scanlines and the vignette are cached by view size, density and field colour,
 * and onDetach clears that cache.
 */
package com.melrovel.app.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import com.melrovel.app.data.LatLng;
import com.melrovel.app.data.PreyLocationStatus;
import com.melrovel.app.data.TrailPoint;
import com.melrovel.app.data.ZoneDto;

import java.util.List;

import kotlin.collections.EmptyList;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;

public final class BrandRadarOverlay extends Overlay {
    /**
     * Base colour of the full-view tint, the vignette edge and the intro fade; changing it makes
     * the next draw rebuild the vignette.
     */
    public int fieldColor;
    /**
     * When false, draw uses a clock of 0 and draws still variants: no sweep, no ripple, steady
     * prey rings, a brighter own ring and no intro.
     */
    public boolean motionEnabled;
    public boolean showOwnMarker;
    public boolean showPrey;
    /**
     * Animation time in milliseconds. The periods used are 4200 for the sweep, 2600 for the zone
     * pulse, 3400 for the zone ripple, 1300 for the dash scroll and 1700 for the prey rings; this
     * class never advances it.
     */
    public float clockMs;
    /**
     * Intro progress, starting at 1. While it is above 0 and motion is on, the fade alpha is
     * intro² × 150 and the bar sits at (1 − intro) × height; at 0.5 the fade alpha is 37, the bar
     * alpha is 110 and the bar is at half height.
     */
    public float intro;
    /**
     * Null skips both the sweep and the own ring.
     */
    public LatLng ownLocation;
    /**
     * Null skips the zone circles.
     */
    public ZoneDto zone;
    public int primaryColor;
    /**
     * Raw list whose items are lists of TrailPoint, cast in draw; a trail with fewer than two
     * points is skipped.
     */
    public List trails;
    /**
     * Raw list of PreyLocationStatus, cast in draw.
     */
    public List prey;
    public int preyColor;
    public int staleColor;
    public int chalkColor;
    public final Paint fillPaint;
    public final Paint strokePaint;
    public final Paint dashPaint;
    public final Paint scanPaint;
    public final Paint tintPaint;
    public final Paint vignettePaint;
    /**
     * Pixel result of the most recent projection; every projection in draw overwrites it.
     */
    public final Point point;
    /**
     * Reused input for every projection, reset with setCoords before each toPixels call.
     */
    public final GeoPoint geo;
    public final Path trailPath;
    public final Path sweepPath;
    public final RectF sweepRect;
    public final Path scanPath;
    /**
     * Cache keys for the scanlines and the vignette; a width of -1 never matches a real size, so
     * the first draw always builds them.
     */
    public int cachedWidth;
    public int cachedHeight;
    public float cachedDensity;
    public int cachedFieldColor;
    /**
     * Null until the first draw on a view with a positive size, and again after onDetach.
     */
    public RadialGradient vignetteShader;

    public BrandRadarOverlay() {
        super();
        this.showOwnMarker = true;
        // Colours are packed ARGB ints written as signed values.
        this.primaryColor = -14494738;
        this.trails = EmptyList.INSTANCE;
        this.prey = EmptyList.INSTANCE;
        this.preyColor = -34215;
        this.staleColor = -1006534;
        this.fieldColor = -16051680;
        this.chalkColor = -1643017;

        this.intro = 1.0f;

        this.point = new Point();

        this.geo = new GeoPoint(0.0, 0.0);

        this.trailPath = new Path();

        this.sweepPath = new Path();

        this.sweepRect = new RectF();

        this.scanPath = new Path();
        this.cachedWidth = -1;
        this.cachedHeight = -1;

        // The scan, tint and vignette paints fill whole-pixel rects and lines without anti-aliasing.
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setStyle(Paint.Style.FILL);
        this.fillPaint = fill;

        // Shared by the zone circles, the trail halo, the sweep line, the own ring and the prey
        // rings; each of them sets its own colour, alpha and width first.
        Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeCap(Paint.Cap.BUTT);
        stroke.setStrokeJoin(Paint.Join.MITER);
        this.strokePaint = stroke;

        Paint dash = new Paint(Paint.ANTI_ALIAS_FLAG);
        dash.setStyle(Paint.Style.STROKE);
        dash.setStrokeCap(Paint.Cap.ROUND);
        this.dashPaint = dash;

        Paint scan = new Paint();
        scan.setStyle(Paint.Style.STROKE);
        this.scanPaint = scan;

        this.tintPaint = new Paint();
        Paint vignette = new Paint();
        vignette.setStyle(Paint.Style.FILL);
        this.vignettePaint = vignette;
    }

    /**
     * Turns the radar motion on or off. Off stops the clock at 0, so every frame draws the same
     * still picture; the intro is left as it is, so it plays when motion comes back.
     */
    public void setActive(boolean active) {
        this.motionEnabled = active;
        if (!active) {
            this.clockMs = 0.0f;
        }
    }

    @Override
    public void draw(Canvas canvas, MapView view, boolean shadow) {
        // The shadow pass draws nothing, and neither does a view with a zero width or height.
        if (!shadow) {
            int width = view.getWidth();
            int height = view.getHeight();
            if (width > 0 && height > 0) {
                float density = view.getResources().getDisplayMetrics().density;
                float widthF = (float)width;
                float heightF = (float)height;
                // Scanlines and the vignette depend only on size, density and the field colour, so
                // they are rebuilt only when one of these changes.
                if (width != this.cachedWidth || height != this.cachedHeight || density != this.cachedDensity || this.fieldColor != this.cachedFieldColor) {
                    this.cachedFieldColor = this.fieldColor;
                    this.cachedWidth = width;
                    this.cachedHeight = height;
                    this.cachedDensity = density;
                    this.scanPath.reset();

                    float lineY;
                    // Lines are spaced 4 dp apart, starting one step down from the top; at density
                    // 2 and height 100 they fall at 8, 16, …, 96, which makes 12 lines.
                    for (lineY = 4.0f * density; lineY < heightF; lineY += 4.0f * density) {
                        this.scanPath.moveTo(0.0f, lineY);
                        this.scanPath.lineTo(widthF, lineY);
                    }

                    // Half the diagonal reaches the corners; for a 1080×1920 view, hypot is about
                    // 2203, so the radius is about 1101.
                    float radius = (float)Math.hypot(widthF, heightF) * 0.5f;
                    // The view is clear out to 56% of the radius, then fades to the field colour
                    // at alpha 150 at the corners; CLAMP keeps that edge colour beyond the radius.
                    this.vignetteShader = new RadialGradient(widthF / 2.0f, heightF / 2.0f, radius, new int[]{0, 0, Color.argb(150, Color.red(this.fieldColor), Color.green(this.fieldColor), Color.blue(this.fieldColor))}, new float[]{0.0f, 0.56f, 1.0f}, Shader.TileMode.CLAMP);
                }

                Projection projection = view.getProjection();
                float clock;
                // With motion off the clock is forced to 0, even if clockMs holds a stale value.
                if (this.motionEnabled) {
                    clock = this.clockMs;
                } else {
                    clock = 0.0f;
                }

                // Fraction of the 4200 ms sweep cycle; a clock of 6300 gives 2100 / 4200 = 0.5,
                // which puts the sweep at 180°.
                float phase = clock % 4200.0f / 4200.0f;
                this.tintPaint.setColor(this.fieldColor);
                this.tintPaint.setAlpha(16);
                canvas.drawRect(0.0f, 0.0f, widthF, heightF, this.tintPaint);
                this.scanPaint.setColor(this.chalkColor);
                this.scanPaint.setAlpha(7);
                this.scanPaint.setStrokeWidth(1.0f);
                canvas.drawPath(this.scanPath, this.scanPaint);
                ZoneDto zone = this.zone;
                if (zone != null) {
                    this.geo.setCoords(zone.getCenterLat(), zone.getCenterLng());
                    projection.toPixels(this.geo, this.point);
                    // Converts the zone radius to pixels at the zone's latitude and the current
                    // zoom.
                    float radiusPx = projection.metersToPixels((float)zone.getRadiusM(), zone.getCenterLat(), projection.getZoomLevel());
                    // A non-positive pixel radius skips both the outline and the ripple.
                    if (!(radiusPx <= 0.0f)) {
                        float pulse = 0.0f;
                        if (this.motionEnabled) {
                            // Pulse runs from 0 to 1 with a 2600 ms period, so the outline alpha
                            // runs from 110 to 180; a clock of 650 gives sin(π/2) = 1 and alpha
                            // 180.
                            pulse = 0.5f + 0.5f * (float)Math.sin(6.2831855f * clock / 2600.0f);
                        }

                        this.strokePaint.setColor(this.primaryColor);
                        this.strokePaint.setStrokeWidth(2.0f * view.getResources().getDisplayMetrics().density);
                        this.strokePaint.setAlpha((int)(110.0f + 70.0f * pulse));
                        canvas.drawCircle((float)this.point.x, (float)this.point.y, radiusPx, this.strokePaint);
                        if (this.motionEnabled) {
                            // The ripple grows outward by up to 12 dp while its alpha falls from
                            // 55 to 0; a clock of 1700 gives 0.5, which means alpha 27 and 6 dp
                            // beyond the zone.
                            float expand = clock % 3400.0f / 3400.0f;
                            this.strokePaint.setAlpha((int)(55.0f * (1.0f - expand)));
                            this.strokePaint.setStrokeWidth(1.5f * view.getResources().getDisplayMetrics().density);
                            canvas.drawCircle((float)this.point.x, (float)this.point.y, radiusPx + expand * 12.0f * view.getResources().getDisplayMetrics().density, this.strokePaint);
                        }
                    }
                }

                if (this.showPrey && !this.trails.isEmpty()) {
                    float dashLength = 7.0f * density;
                    float gapLength = 6.0f * density;
                    float dashPeriod = dashLength + gapLength;
                    float dashOffset = 0.0f;
                    if (this.motionEnabled) {
                        // Dashes scroll 26 dp every 1300 ms, wrapped to the 13 dp dash-plus-gap
                        // period; at density 1 and a clock of 325 the offset is 6.5.
                        dashOffset = clock / 1300.0f * 26.0f * density % dashPeriod;
                    }

                    this.dashPaint.setColor(this.preyColor);
                    this.dashPaint.setAlpha(205);
                    this.dashPaint.setStrokeWidth(2.6f * density);
                    // A 5 dp halo drawn under the 2.6 dp dashes; setting the alpha to 120
                    // afterwards replaces the alpha of the packed colour.
                    this.strokePaint.setColor(2013265920);
                    this.strokePaint.setStrokeWidth(5.0f * density);
                    this.strokePaint.setAlpha(120);

                    // Each trail is projected twice: once to build the halo path and once to lay
                    // out the dashes.
                    for (int i = 0; i < this.trails.size(); ++i) {
                        List trail = (List)this.trails.get(i);
                        if (trail.size() >= 2) {
                            this.trailPath.reset();
                            boolean first = true;

                            for (int index = 0; index < trail.size(); ++index) {
                                TrailPoint p = (TrailPoint)trail.get(index);
                                this.geo.setCoords(p.getLat(), p.getLng());
                                projection.toPixels(this.geo, this.point);
                                if (first) {
                                    this.trailPath.moveTo((float)this.point.x, (float)this.point.y);
                                    first = false;
                                } else {
                                    this.trailPath.lineTo((float)this.point.x, (float)this.point.y);
                                }
                            }

                            // The halo is drawn first so the dashes land on top of it.
                            canvas.drawPath(this.trailPath, this.strokePaint);

                            // Dashes are laid out by hand so the pattern can scroll along the trail.
                            float x = 0.0f;
                            float y = 0.0f;
                            // The dash state restarts for each trail but carries across the
                            // segments of one trail, so dashes continue around corners; the first
                            // dashOffset pixels of a trail are skipped, which shifts the pattern.
                            float offsetRemaining = -dashOffset;
                            float segmentRemaining = dashLength;
                            boolean drawing = true;

                            for (int index = 0; index < trail.size(); ++index) {
                                TrailPoint p = (TrailPoint)trail.get(index);
                                this.geo.setCoords(p.getLat(), p.getLng());
                                projection.toPixels(this.geo, this.point);
                                float nextX = (float)this.point.x;
                                float nextY = (float)this.point.y;
                                // The first point only sets the starting position; segments begin
                                // at the second point.
                                if (index > 0) {
                                    float dx = nextX - x;
                                    float dy = nextY - y;
                                    float length = (float)Math.hypot(dx, dy);
                                    // Segments of zero length (duplicate points, or points that
                                    // project to the same pixel) are skipped, which avoids
                                    // dividing by zero.
                                    if (length > 0.0f) {
                                        float nx = dx / length;
                                        float ny = dy / length;
                                        float traveled = 0.0f;

                                        // Each step consumes either part of the leading skip or
                                        // the lesser of the remaining dash or gap and the rest of
                                        // the segment. With dash 7, gap 6, offset 6.5 and a 20 px
                                        // segment, it skips 6.5, draws 6.5–13.5, leaves a gap to
                                        // 19.5, then draws to 20, carrying 6.5 of dash into the
                                        // next segment.
                                        while (traveled < length) {
                                            if (offsetRemaining < 0.0f) {
                                                float skip = Math.min(-offsetRemaining, length - traveled);
                                                offsetRemaining += skip;
                                                traveled += skip;
                                            } else {
                                                float piece = Math.min(segmentRemaining, length - traveled);
                                                float end = traveled + piece;
                                                float startX = x + nx * traveled;
                                                float startY = y + ny * traveled;
                                                float endX = x + nx * end;
                                                float endY = y + ny * end;
                                                if (drawing) {
                                                    canvas.drawLine(startX, startY, endX, endY, this.dashPaint);
                                                }

                                                segmentRemaining -= piece;
                                                // When the current dash or gap is used up, the mode
                                                // switches and the other length is loaded.
                                                if (segmentRemaining <= 0.0f) {
                                                    drawing = !drawing;
                                                    if (drawing) {
                                                        segmentRemaining = dashLength;
                                                    } else {
                                                        segmentRemaining = gapLength;
                                                    }
                                                }

                                                traveled = end;
                                            }
                                        }
                                    }
                                }

                                // Holds the previous projected point as the start of the next
                                // segment.
                                x = nextX;
                                y = nextY;
                            }
                        }
                    }
                }

                LatLng ownLocation = this.ownLocation;
                if (this.showOwnMarker && ownLocation != null) {
                    this.geo.setCoords(ownLocation.lat, ownLocation.lng);
                    projection.toPixels(this.geo, this.point);
                    float ownX = (float)this.point.x;
                    float ownY = (float)this.point.y;
                    // 58% of the shorter side; for a 1080×1920 view that is about 626 px.
                    float sweepRadius = Math.min(width, height) * 0.58f;
                    if (this.motionEnabled) {
                        float sweepDegrees = phase * 360.0f;
                        this.sweepPath.reset();
                        this.sweepRect.set(ownX - sweepRadius, ownY - sweepRadius, ownX + sweepRadius, ownY + sweepRadius);
                        this.sweepPath.moveTo(ownX, ownY);
                        // A 52° wedge centred on sweepDegrees; Android arc angles are in degrees
                        // from the positive x axis, increasing clockwise on screen.
                        this.sweepPath.arcTo(this.sweepRect, sweepDegrees - 26.0f, 52.0f);
                        this.sweepPath.close();
                        this.fillPaint.setColor(this.primaryColor);
                        this.fillPaint.setAlpha(15);
                        canvas.drawPath(this.sweepPath, this.fillPaint);
                        this.strokePaint.setColor(this.primaryColor);
                        this.strokePaint.setAlpha(60);
                        this.strokePaint.setStrokeWidth(1.4f * density);
                        // Converts to radians so the leading line runs through the centre of the
                        // wedge.
                        double sweepRadians = (double)(0.017453292f * sweepDegrees);
                        canvas.drawLine(ownX, ownY, ownX + sweepRadius * (float)Math.cos(sweepRadians), ownY + sweepRadius * (float)Math.sin(sweepRadians), this.strokePaint);
                    }

                    this.strokePaint.setColor(this.primaryColor);
                    // The ring is fainter while the sweep is animating and stronger when it stands
                    // alone.
                    int ringAlpha = 90;
                    if (this.motionEnabled) {
                        ringAlpha = 40;
                    }

                    this.strokePaint.setAlpha(ringAlpha);
                    this.strokePaint.setStrokeWidth(1.2f * density);
                    canvas.drawCircle(ownX, ownY, density * 16.0f, this.strokePaint);
                }

                if (this.showPrey) {
                    for (int index = 0; index < this.prey.size(); ++index) {
                        PreyLocationStatus status = (PreyLocationStatus)this.prey.get(index);
                        // Prey without a report, eliminated prey and prey with a missing
                        // coordinate are skipped; the null checks guard the boxed coordinates.
                        if (status.getHasReport() && !status.getEliminated() && status.getLat() != null && status.getLng() != null) {
                            this.geo.setCoords(status.getLat(), status.getLng());
                            projection.toPixels(this.geo, this.point);
                            float preyX = (float)this.point.x;
                            float preyY = (float)this.point.y;
                            // Stale or flagged prey always get one steady ring in staleColor, even
                            // with motion on; this takes precedence over the other cases.
                            if (status.getStale() || status.getFlagged()) {
                                this.strokePaint.setColor(this.staleColor);
                                this.strokePaint.setAlpha(0x96);
                                this.strokePaint.setStrokeWidth(density * 1.8f);
                                canvas.drawCircle(preyX, preyY, density * 13.0f, this.strokePaint);
                            } else if (!this.motionEnabled) {
                                this.strokePaint.setColor(this.preyColor);
                                this.strokePaint.setAlpha(140);
                                this.strokePaint.setStrokeWidth(density * 1.8f);
                                canvas.drawCircle(preyX, preyY, density * 15.0f, this.strokePaint);
                            } else {
                                for (int ringIndex = 0; ringIndex < 2; ++ringIndex) {
                                    // Two rings half a cycle apart, each growing from 13 to 30 dp
                                    // while alpha falls from 150 to 0 over 1700 ms; at a clock of
                                    // 850 one ring is at 21.5 dp with alpha 75 and the other at 13
                                    // dp with alpha 150.
                                    float ring = (0.5f * (float)ringIndex + clock / 1700.0f) % 1.0f;
                                    this.strokePaint.setColor(this.preyColor);
                                    this.strokePaint.setAlpha((int)(150.0f * (1.0f - ring)));
                                    this.strokePaint.setStrokeWidth(density * 1.8f);
                                    canvas.drawCircle(preyX, preyY, density * (13.0f + ring * 17.0f), this.strokePaint);
                                }
                            }
                        }
                    }
                }

                // The vignette is drawn after the markers so the edges darken over them too.
                RadialGradient vignetteShader = this.vignetteShader;
                if (vignetteShader != null) {
                    this.vignettePaint.setShader(vignetteShader);
                    canvas.drawRect(0.0f, 0.0f, widthF, heightF, this.vignettePaint);
                }

                // The intro is drawn last, covering everything else.
                if (this.motionEnabled && !(this.intro <= 0.0f)) {
                    this.tintPaint.setColor(this.fieldColor);
                    this.tintPaint.setAlpha((int)(this.intro * this.intro * 150.0f));
                    canvas.drawRect(0.0f, 0.0f, widthF, heightF, this.tintPaint);
                    this.tintPaint.setColor(this.primaryColor);
                    this.tintPaint.setAlpha((int)(this.intro * 220.0f));
                    float scanY = (1.0f - this.intro) * heightF;
                    // The bar is 2 dp tall, centred on scanY.
                    canvas.drawRect(0.0f, scanY - density, widthF, scanY + density, this.tintPaint);
                }
            }
        }
    }

    @Override
    public void onDetach(MapView view) {
        this.vignetteShader = null;
        // Forgets the cached size too, so the next draw after a new attach builds the shader again.
        this.cachedWidth = -1;
        super.onDetach(view);
    }

}
