/*
 * Rewrites an H.264 sequence parameter set so that it carries a VUI bitstream_restriction block
 * declaring no frame reordering and a one-frame decoded picture buffer. rewriteSps walks the SPS
 * syntax in order through a BitReader that reads the input stream and writes into a
 * ByteArrayOutputStream, mostly through copy calls, then appends restriction fields with fixed
 * values. When the input already has a restriction block, it stops and returns null instead.
 * skipSubLayerHrd consumes hrd_parameters for rewriteSps, and addEmulationPrevention is a separate
 * helper that inserts 0x03 bytes into a payload.
 */
package com.tencent.liteav.videoconsumer.sps;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.liteav.base.util.LiteavLog;
import com.tencent.liteav.videoconsumer.decoder.BitReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 该类可以对 SPS 进行二次编码转换；
 */
public final class SpsRewriter {

    /**
     * Set after the first warning from rewriteSps and never reset, so each instance logs at most
     * one of its three warnings.
     */
    private boolean             loggedWarning = false;

    /**
     * Consumes one hrd_parameters() structure in syntax order: the CPB count, two 4-bit scales,
     * three values per CPB and four trailing 5-bit length fields. It must consume exactly these
     * bits, or every later VUI field would be read misaligned.
     */
    private static void skipSubLayerHrd(final BitReader sourceBisReader) throws IOException {

        final int cpb_cnt_minus1      = sourceBisReader.readAndCopyUE();

        sourceBisReader.readBits(4);     // bit_rate_scale
        sourceBisReader.readBits(4);     // cpb_size_scale

        // The count is stored minus one, so the loop uses <= to visit cpb_cnt_minus1 + 1 entries;
        // for example, 1 runs it twice.
        for (int i = 0; i <= cpb_cnt_minus1; i++) {
            sourceBisReader.copyUE();  // bit_rate_value_minus1[i]
            sourceBisReader.copyUE();  // cpb_size_value_minus1[i]
            sourceBisReader.readBits(1);         // cbr_flag[i]
        }

        sourceBisReader.readBits(5);             // initial_cpb_removal_delay_length_minus1
        sourceBisReader.readBits(5);             // cpb_removal_delay_length_minus1
        sourceBisReader.readBits(5);             // dpb_output_delay_length_minus1
        sourceBisReader.readBits(5);             // time_offset_length
    }

    /**
     * 插入防竞争字节0x03，避免NALU数据中出现起始码
     *
     * @param nalu 待修正的NALU数据
     * @return 修正后的NALU数据
     */
    public static byte[] addEmulationPrevention(byte[] nalu) {
        // Each insertion consumes two input bytes and writes three, and insertions happen at most
        // at every other position, so length + length/2 bytes always suffice. For example, 00 00
        // 00 00 00 becomes 00 00 03 00 00 03 00, seven bytes, exactly 5 * 3 / 2.
        final byte[] buffer  = new byte[nalu.length * 3 / 2];

        int i      = 0;
        int j      = 0;

        while (i < nalu.length) {

            // Only two zero bytes followed by 0x00 to 0x03 need escaping. The third byte is not
            // consumed here, so it is checked again as the start of the next window; for example,
            // 00 00 01 becomes 00 00 03 01.
            if (i < nalu.length - 2
                    && nalu[i]     == 0
                    && nalu[i + 1] == 0
                    && (nalu[i + 2] & 0xFF) <= 3) {
                buffer[j++] = nalu[i++];
                buffer[j++] = nalu[i++];
                buffer[j++] = 3;
            } else {
                buffer[j++] = nalu[i++];
            }
        }

        // No byte was inserted, so the input array itself is returned rather than a copy.
        if (j == nalu.length) {
            return nalu;
        }

        // Trims the oversized work buffer to the j bytes actually written.
        final byte[] result = new byte[j];
        System.arraycopy(buffer, 0, result, 0, j);

        return result;
    }

    /**
     * 修正 SPS
     *
     * @param inputStream SPS 数据输入流。
     * @return 用于输入流解码的数据，返回 null 表示不需要输入解码。
     */
    public final byte[]  rewriteSps(final InputStream inputStream) throws IOException {
        // Everything BitReader copies or writes goes into baos, which becomes the returned SPS.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final BitReader bisReader = new BitReader(inputStream, baos);

        bisReader.copyBits(8);  // nal_unit_header()

        // profile_idc decides below whether the high-profile chroma and scaling-list fields are
        // present.
        final int profileIdc = (int) bisReader.readByte();

        bisReader.copyBits(8);      // constraint_set0_flag ~ constraint_set5_flag，reserved_zero_2bits

        bisReader.readByte();       // level_idc

        bisReader.copyUE();       // seq_parameter_set_id

        // In H.264 these profile_idc values carry chroma_format_idc, bit depths and optional
        // scaling matrices. For other profiles those fields are absent, and parsing goes straight
        // to log2_max_frame_num_minus4.
        if (profileIdc == 100 || profileIdc == 110 || profileIdc == 122 || profileIdc == 144) {
            // chroma_format_idc 3 (4:4:4) is the only value followed by
            // separate_colour_plane_flag.
            if (bisReader.readAndCopyUE() == 3) {
                bisReader.copyBits(1);  // separate_colour_plane_flag
            }

            bisReader.copyUE();  // bit_depth_luma_minus8
            bisReader.copyUE();  // bit_depth_chroma_minus8
            bisReader.copyBits(1);  // qpprime_y_zero_transform_bypass_flag

            // seq_scaling_matrix_present_flag
            if (bisReader.readFlag(true)) {
                // Eight presence flags are walked, and each list is copied only when its own flag
                // is set.
                for (int i = 0; i < 8; i++) {
                    if (bisReader.readFlag(true)) { // seq_scaling_list_present_flag
                        // 前 6 个为 4x4 列表，其余为 8x8 列表
                        if (i < 6) {
                            bisReader.copyScalingList(16);
                        } else {
                            bisReader.copyScalingList(64);
                        }
                    }
                }
            }
        }

        bisReader.copyUE();                // log2_max_frame_num_minus4

        // The value is kept because it selects which picture-order fields follow; type 2 has none,
        // so neither branch runs.
        final int pic_order_cnt_type = bisReader.readAndCopyUE();

        if (pic_order_cnt_type == 0) {
            bisReader.copyUE();               // log2_max_pic_order_cnt_lsb_minus4
        } else if (pic_order_cnt_type == 1) {
            bisReader.copyBits(1);                      // delta_pic_order_always_zero_flag
            bisReader.copyUE();             // offset_for_non_ref_pic
            bisReader.copyUE();             // offset_for_top_to_bottom_field

            // The cycle length sets how many offset_for_ref_frame values follow; 0 skips the loop.
            final int num_ref_frames_in_pic_order_cnt_cycle = bisReader.readAndCopyUE();

            for (int i = 0; i < num_ref_frames_in_pic_order_cnt_cycle; i++) {
                bisReader.copyUE();   // offset_for_ref_frame[i]
            }
        }

        bisReader.readAndCopyUE();   // max_num_ref_frames
        bisReader.copyBits(1);                  // gaps_in_frame_num_value_allowed_flag
        bisReader.copyUE();              // pic_width_in_mbs_minus1
        bisReader.copyUE();              // pic_height_in_map_units_minus1

        // frame_mbs_only_flag
        if (!bisReader.readFlag(true)) {
            // When frame_mbs_only_flag is 0, mb_adaptive_frame_field_flag follows and is copied.
            bisReader.copyBits(1);
        }

        bisReader.copyBits(1);             // direct_8x8_inference_flag

        // frame_cropping_flag
        if (bisReader.readFlag(true)) {
            bisReader.copyUE();  // frame_crop_left_offset
            bisReader.copyUE();  // frame_crop_right_offset
            bisReader.copyUE();  // frame_crop_top_offset
            bisReader.copyUE();  // frame_crop_bottom_offset
        }

        // vui_parameters_present_flag
        final boolean vuiParametersPresent = bisReader.readFlag(false);
        final String tag = StringDecoder._se_v1("").intern();

        // Both branches below write vui_parameters_present_flag as 1, so any returned SPS has a
        // VUI.
        if (vuiParametersPresent) {

            bisReader.writeFlag(true);          // vui_parameters_present_flag

            // aspect_ratio_info_present_flag
            if (bisReader.readFlag(true)) {
                // aspect_ratio_idc 255 is Extended_SAR in H.264, the only value followed by
                // explicit 16-bit sar_width and sar_height.
                if ((int) bisReader.readByte() == 255) {   // aspect_ratio_idc
                    bisReader.copyBits(16);             // sar_width
                    bisReader.copyBits(16);             // sar_height
                }
            }

            // overscan_info_present_flag
            if (bisReader.readFlag(true)) {
                bisReader.copyBits(1);          // overscan_appropriate_flag
            }

            // video_signal_type_present_flag
            if (bisReader.readFlag(true)) {
                bisReader.copyBits(3);          // video_format
                bisReader.copyBits(1);          // video_full_range_flag

                // colour_description_present_flag
                if (bisReader.readFlag(true)) {
                    bisReader.copyBits(8);  // colour_primaries
                    bisReader.copyBits(8);  // transfer_characteristics
                    bisReader.copyBits(8);  // matrix_coefficients
                }
            }

            // chroma_loc_info_present_flag
            if (bisReader.readFlag(true)) {
                bisReader.copyUE();   // chroma_sample_loc_type_top_field
                bisReader.copyUE();   // chroma_sample_loc_type_bottom_field
            }

            // timing_info_present_flag
            if (bisReader.readFlag(true)) {
                bisReader.copyBits(32);  // num_units_in_tick
                bisReader.copyBits(32);  // time_scale
                bisReader.copyBits(1);   // fixed_frame_rate_flag
            }

            // Both HRD flags are kept in locals because low_delay_hrd_flag is present only when at
            // least one HRD block was.
            final boolean nal_hrd_parameters_present_flag = bisReader.readFlag(true);

            if (nal_hrd_parameters_present_flag) {
                skipSubLayerHrd(bisReader);
            }

            final boolean vcl_hrd_parameters_present_flag = bisReader.readFlag(true);

            if (vcl_hrd_parameters_present_flag) {
                skipSubLayerHrd(bisReader);
            }

            if (nal_hrd_parameters_present_flag || vcl_hrd_parameters_present_flag) {
                bisReader.copyBits(1);        // low_delay_hrd_flag
            }

            bisReader.copyBits(1);                // pic_struct_present_flag

            // bitstream_restriction_flag
            if (bisReader.readFlag(false)) {
                bisReader.writeFlag(true);        // bitstream_restriction_flag
                // The fields of the existing restriction block are consumed so that
                // max_dec_frame_buffering can be reached for the log message.
                bisReader.readFlag(true);           // motion_vectors_over_pic_boundaries_flag
                bisReader.copyUE();        // max_bytes_per_pic_denom
                bisReader.copyUE();        // max_bits_per_mb_denom
                bisReader.copyUE();        // log2_max_mv_length_horizontal
                bisReader.copyUE();        // log2_max_mv_length_vertical
                bisReader.copyUE();        // max_num_reorder_frames
                if(!loggedWarning) {
                    // max_dec_frame_buffering is read only for the first warning; on later calls
                    // the SPS is abandoned without reading it.
                    int maxDecFrameBuffering = bisReader.readUE();       // max_dec_frame_buffering
                    LiteavLog.w(tag, StringDecoder._se_v1("").intern().concat(String.valueOf(maxDecFrameBuffering)));
                    loggedWarning = true;
                }
                // An SPS that already carries bitstream_restriction is left as it is. null tells
                // the caller that no rewritten SPS is needed, and the partly filled baos is
                // discarded.
                return null;
            } else {
                // The input had a VUI but no restriction block, so one is appended. By H.264's
                // definitions, max_num_reorder_frames 0 and max_dec_frame_buffering 1 let a
                // decoder output each frame as soon as it is decoded, and 0 for the two
                // denominators means no limit.
                bisReader.writeFlag(true);        // bitstream_restriction_flag
                bisReader.writeFlag(true);           // motion_vectors_over_pic_boundaries_flag
                bisReader.writeUE(0);       // max_bytes_per_pic_denom
                bisReader.writeUE(0);       // max_bits_per_mb_denom
                bisReader.writeUE(10);      // log2_max_mv_length_horizontal
                bisReader.writeUE(10);      // log2_max_mv_length_vertical
                bisReader.writeUE(0);       // max_num_reorder_frames
                bisReader.writeUE(1);       // max_dec_frame_buffering
                if(!loggedWarning) {
                    LiteavLog.w(tag, StringDecoder._se_v1("").intern());
                    loggedWarning = true;
                }
            }
        } else {
            // Without a VUI in the input, a minimal VUI is built: every optional section is marked
            // absent, and only the same fixed restriction block follows.
            bisReader.writeFlag(true);   // vui_parameters_present_flag

            bisReader.writeFlag(false); // aspect_ratio_info_present_flag
            bisReader.writeFlag(false); // overscan_info_present_flag
            bisReader.writeFlag(false); // video_signal_type_present_flag
            bisReader.writeFlag(false);// chroma_loc_info_present_flag
            bisReader.writeFlag(false);             // timing_info_present_flag
            bisReader.writeFlag(false);   // nal_hrd_parameters_present_flag
            bisReader.writeFlag(false);   // vcl_hrd_parameters_present_flag
            bisReader.writeFlag(false);                     // pic_struct_present_flag
            bisReader.writeFlag(true);             // bitstream_restriction_flag

            bisReader.writeFlag(true);   // motion_vectors_over_pic_boundaries_flag
            bisReader.writeUE(0);             // max_bytes_per_pic_denom
            bisReader.writeUE(0);             // max_bits_per_mb_denom
            bisReader.writeUE(10);            // log2_max_mv_length_horizontal
            bisReader.writeUE(10);            // log2_max_mv_length_vertical
            bisReader.writeUE(0);             // max_num_reorder_frames
            bisReader.writeUE(1);    // max_dec_frame_buffering
            if(!loggedWarning) {
                LiteavLog.w(tag, StringDecoder._se_v1("").intern());
                loggedWarning = true;
            }
        }

        // finish() runs before baos is read, so whatever BitReader emits on finishing is part of
        // the returned bytes.
        bisReader.finish();

        return baos.toByteArray();
    }
}
