/*
 * Native side of com.evveza.natives.VideoTrimmer on FFmpeg's libraries: trim copies a part of a
 * video into a new file, snapshoot writes one frame of it as a PNG image.
 */
#include <jni.h>
#include <stdio.h>
#include <libavformat/avformat.h>
#include <libavcodec/avcodec.h>
#include <libavutil/parseutils.h>
#include <libavutil/imgutils.h>
#include <libswscale/swscale.h>

/* Copies the streams of in from start seconds for duration seconds to out, times from zero. */
static int trim_file(const char *in, const char *out, int start, int duration)
{
    AVFormatContext *ic = NULL, *oc = NULL;
    AVPacket *pkt = NULL;
    int *map = NULL, ret = 0, written = 0;
    int64_t *first = NULL, end = (int64_t)(start + duration) * AV_TIME_BASE;
    unsigned i;

    if (start < 0 || duration <= 0)
        return -1;
    if (avformat_open_input(&ic, in, NULL, NULL) < 0)
        return -2;
    if (avformat_find_stream_info(ic, NULL) < 0 ||
        (ic->duration != AV_NOPTS_VALUE && (int64_t)start * AV_TIME_BASE >= ic->duration)) {
        ret = -3;
        goto done;
    }
    if (avformat_alloc_output_context2(&oc, NULL, NULL, out) < 0) {
        ret = -4;
        goto done;
    }
    map = av_calloc(ic->nb_streams, sizeof(*map));
    first = av_calloc(ic->nb_streams, sizeof(*first));
    for (i = 0; i < ic->nb_streams; i++) {
        AVCodecParameters *par = ic->streams[i]->codecpar;
        AVStream *os;
        map[i] = -1;
        first[i] = AV_NOPTS_VALUE;
        if (par->codec_type != AVMEDIA_TYPE_VIDEO && par->codec_type != AVMEDIA_TYPE_AUDIO)
            continue;
        os = avformat_new_stream(oc, NULL);
        avcodec_parameters_copy(os->codecpar, par);
        os->codecpar->codec_tag = 0;
        map[i] = os->index;
    }
    if (avio_open(&oc->pb, out, AVIO_FLAG_WRITE) < 0 || avformat_write_header(oc, NULL) < 0) {
        ret = -5;
        goto done;
    }
    /* Stream copy can only begin on a key frame: the one at or before start. */
    av_seek_frame(ic, -1, (int64_t)start * AV_TIME_BASE, AVSEEK_FLAG_BACKWARD);
    pkt = av_packet_alloc();
    while (av_read_frame(ic, pkt) >= 0) {
        AVStream *is = ic->streams[pkt->stream_index];
        int64_t ts = pkt->pts != AV_NOPTS_VALUE ? pkt->pts : pkt->dts;
        if (map[pkt->stream_index] < 0 || ts == AV_NOPTS_VALUE ||
            av_rescale_q(ts, is->time_base, AV_TIME_BASE_Q) >= end) {
            av_packet_unref(pkt);
            continue;
        }
        if (first[pkt->stream_index] == AV_NOPTS_VALUE)
            first[pkt->stream_index] = pkt->dts != AV_NOPTS_VALUE ? pkt->dts : ts;
        if (pkt->pts != AV_NOPTS_VALUE)
            pkt->pts -= first[pkt->stream_index];
        if (pkt->dts != AV_NOPTS_VALUE)
            pkt->dts -= first[pkt->stream_index];
        pkt->stream_index = map[pkt->stream_index];
        av_packet_rescale_ts(pkt, is->time_base, oc->streams[pkt->stream_index]->time_base);
        pkt->pos = -1;
        if (av_interleaved_write_frame(oc, pkt) >= 0)
            written++;
    }
    av_write_trailer(oc);
    if (!written)
        ret = -6;
done:
    av_packet_free(&pkt);
    av_free(map);
    av_free(first);
    if (oc && oc->pb)
        avio_closep(&oc->pb);
    avformat_free_context(oc);
    avformat_close_input(&ic);
    if (ret < -4)
        remove(out);
    return ret;
}

/* Encodes frame, scaled to w x h, as a PNG file. */
static int write_png(AVFrame *frame, int w, int h, const char *out)
{
    const AVCodec *codec = avcodec_find_encoder(AV_CODEC_ID_PNG);
    AVCodecContext *enc = avcodec_alloc_context3(codec);
    AVFrame *rgb = av_frame_alloc();
    AVPacket *pkt = av_packet_alloc();
    struct SwsContext *sws;
    FILE *file;
    int ret = -7;

    enc->width = w;
    enc->height = h;
    enc->pix_fmt = AV_PIX_FMT_RGB24;
    enc->time_base = (AVRational){1, 25};
    rgb->format = AV_PIX_FMT_RGB24;
    rgb->width = w;
    rgb->height = h;
    sws = sws_getContext(frame->width, frame->height, frame->format, w, h, AV_PIX_FMT_RGB24,
                         SWS_BICUBIC, NULL, NULL, NULL);
    if (sws && avcodec_open2(enc, codec, NULL) >= 0 && av_frame_get_buffer(rgb, 0) >= 0) {
        sws_scale(sws, (const uint8_t *const *)frame->data, frame->linesize, 0, frame->height,
                  rgb->data, rgb->linesize);
        if (avcodec_send_frame(enc, rgb) >= 0 && avcodec_send_frame(enc, NULL) >= 0 &&
            avcodec_receive_packet(enc, pkt) >= 0 && (file = fopen(out, "wb"))) {
            ret = fwrite(pkt->data, 1, pkt->size, file) == (size_t)pkt->size ? 0 : -8;
            fclose(file);
        }
    }
    sws_freeContext(sws);
    av_packet_free(&pkt);
    av_frame_free(&rgb);
    avcodec_free_context(&enc);
    return ret;
}

/* Writes the frame of in at time (FFmpeg's time syntax), scaled to dimensions "WxH", to out. */
static int snapshot_file(const char *in, const char *out, const char *dimensions, const char *time)
{
    AVFormatContext *ic = NULL;
    AVCodecContext *dec = NULL;
    const AVCodec *codec = NULL;
    AVPacket *pkt = av_packet_alloc();
    AVFrame *frame = av_frame_alloc(), *shown = av_frame_alloc();
    int64_t at, target;
    int w, h, vs, ret = -1, found = 0;

    if (av_parse_time(&at, time, 1) < 0 || av_parse_video_size(&w, &h, dimensions) < 0)
        goto done;
    ret = -2;
    if (avformat_open_input(&ic, in, NULL, NULL) < 0 || avformat_find_stream_info(ic, NULL) < 0)
        goto done;
    ret = -3;
    vs = av_find_best_stream(ic, AVMEDIA_TYPE_VIDEO, -1, -1, &codec, 0);
    if (vs < 0 || !(dec = avcodec_alloc_context3(codec)) ||
        avcodec_parameters_to_context(dec, ic->streams[vs]->codecpar) < 0 ||
        avcodec_open2(dec, codec, NULL) < 0)
        goto done;
    target = av_rescale_q(at, AV_TIME_BASE_Q, ic->streams[vs]->time_base);
    av_seek_frame(ic, vs, target, AVSEEK_FLAG_BACKWARD);
    /* Decodes up to the first frame at or after the time; the last frame when the video ends. */
    while (!found) {
        int eof = av_read_frame(ic, pkt) < 0;
        if (!eof && pkt->stream_index != vs) {
            av_packet_unref(pkt);
            continue;
        }
        avcodec_send_packet(dec, eof ? NULL : pkt);
        av_packet_unref(pkt);
        while (avcodec_receive_frame(dec, frame) >= 0) {
            av_frame_unref(shown);
            av_frame_move_ref(shown, frame);
            if (shown->best_effort_timestamp >= target) {
                found = 1;
                break;
            }
        }
        if (eof)
            break;
    }
    ret = shown->width > 0 ? write_png(shown, w, h, out) : -4;
done:
    av_packet_free(&pkt);
    av_frame_free(&frame);
    av_frame_free(&shown);
    avcodec_free_context(&dec);
    avformat_close_input(&ic);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_evveza_natives_VideoTrimmer_trim__Ljava_lang_String_2Ljava_lang_String_2II(
    JNIEnv *env, jclass cls, jstring in, jstring out, jint start, jint duration)
{
    const char *i = (*env)->GetStringUTFChars(env, in, NULL);
    const char *o = (*env)->GetStringUTFChars(env, out, NULL);
    int ret = trim_file(i, o, start, duration);
    (*env)->ReleaseStringUTFChars(env, in, i);
    (*env)->ReleaseStringUTFChars(env, out, o);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_evveza_natives_VideoTrimmer_snapshoot(
    JNIEnv *env, jclass cls, jstring in, jstring out, jstring dimensions, jstring time)
{
    const char *i = (*env)->GetStringUTFChars(env, in, NULL);
    const char *o = (*env)->GetStringUTFChars(env, out, NULL);
    const char *d = (*env)->GetStringUTFChars(env, dimensions, NULL);
    const char *t = (*env)->GetStringUTFChars(env, time, NULL);
    int ret = snapshot_file(i, o, d, t);
    (*env)->ReleaseStringUTFChars(env, in, i);
    (*env)->ReleaseStringUTFChars(env, out, o);
    (*env)->ReleaseStringUTFChars(env, dimensions, d);
    (*env)->ReleaseStringUTFChars(env, time, t);
    return ret;
}
